package com.evveza.adreader.ui.read.readPage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.bean.read.AdFloatCoinCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.main.widget.ToastUtil;
import app.main.notify.reward.RewardNotifier;
import app.main.ad.load.reward.request.RewardAdRequest;

/**
 * The floating coin of the reading page. It follows the read-timer task (its name, then progress
 * and coins on each tick) and, once the task is finished and the config is on, offers a reward
 * video (the config's slot) for the config's coins. It shows only while the host allows it
 * ({@link Listener#canShowFloat()}) and then again every {@code pageInterval} page turns, counted
 * again from each paid video.
 */
public class AdFloatCoinView extends AppCompatTextView {

    /** What the view asks the reading screen. */
    public interface Listener {
        boolean canShowFloat();

        int getBookId();

        int getChapterId();
    }

    private Listener listener;
    private AdFloatCoinCfg coinCfg;
    private String taskName = "";
    private boolean taskFinished;
    private int pagesSinceShown;

    public AdFloatCoinView(Context context) {
        this(context, null);
    }

    public AdFloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setVisibility(GONE);
        setOnClickListener(v -> onCoinClick());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The config from the user's read config: null or status != 1 keeps the coin hidden. It may come after the task finished. */
    public void setCoinCfg(AdFloatCoinCfg cfg) {
        this.coinCfg = cfg;
        pagesSinceShown = 0;
        if (taskFinished) onTaskFinish(); else updateVisibility();
    }

    private boolean isOn() {
        return coinCfg != null && coinCfg.status == 1;
    }

    private void updateVisibility() {
        boolean show = isOn() && listener != null && listener.canShowFloat();
        setVisibility(show ? VISIBLE : GONE);
    }

    public void onTaskStart(String name) {
        taskName = name == null ? "" : name;
        taskFinished = false;
        setText(taskName);
        updateVisibility();
    }

    public void onTaskTick(int progress, int coins) {
        setText(taskName + " " + progress + "%" + (coins > 0 ? " +" + coins : ""));
    }

    /** The timer task ended: the coin now offers the video reward. */
    public void onTaskFinish() {
        taskFinished = true;
        setText(isOn() ? "看视频领" + coinCfg.coins + "金币" : taskName);
        updateVisibility();
    }

    /** Counted page turns (since the coin last showed or its video paid): after the config's interval the coin may show again. */
    public void onPageTurn() {
        if (!isOn()) {
            return;
        }
        pagesSinceShown++;
        if (pagesSinceShown >= coinCfg.pageInterval) {
            pagesSinceShown = 0;
            updateVisibility();
        }
    }

    /** Skin 6 is the night skin: dimmer text. */
    public void applySkin(int skinId) {
        setTextColor(skinId == 6 ? 0xFF7A7A7A : 0xFFE8A33D);
        setAlpha(skinId == 6 ? 0.7f : 1f);
    }

    private void onCoinClick() {
        if (!taskFinished || !isOn() || listener == null || !(getContext() instanceof Activity)) {
            return;
        }
        RewardAdRequest request = new RewardAdRequest(coinCfg.adSite, listener.getBookId(), listener.getChapterId(), "");
        final Map<String, String> params = new HashMap<>();
        params.put("adSite", String.valueOf(coinCfg.adSite));
        request.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                YYHandler.getInstance().runOnUi(() -> {
                    pagesSinceShown = 0; // the next showing is pageInterval turns after this video
                    setVisibility(GONE);
                });
                ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(getContext(), 32, params), params, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        ToastUtil.show(getContext(), "+" + ((Number) response.getData()).intValue() + "金币", 0);
                        RewardNotifier.notifyReward();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getContext(), TextUtils.isEmpty(message) ? "休息一下再试" : message, 0);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                YYHandler.getInstance().runOnUi(() -> ToastUtil.show(getContext(), "休息一下再试", 0));
            }
        });
        request.show((Activity) getContext());
    }
}
