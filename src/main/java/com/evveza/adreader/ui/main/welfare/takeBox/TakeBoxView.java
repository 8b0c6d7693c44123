/*
 * Drives a reward card built around a box image, with TakeBoxPresenter holding the state while
 * this view wires clicks to it and serves as the ad callback. Taps on the box and the direct text
 * go to the presenter. The description opens the rule dialog, and the WeChat image logs a BI click
 * and then requests a bind. When an ad succeeds, the view either hands over to
 * presenter.startReceive(true) or switches the card in place to show the reward amount. EventBus
 * registration follows window attach and detach, and a bus event with code 201 passes a bind code
 * to the presenter.
 */
package com.evveza.adreader.ui.main.welfare.takeBox;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.view.nightview.NightFrameLayout;
import com.evveza.common.eventbus.BusStringEvent;
import com.zenvorio.common.ui.mvp.YLBaseView;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bi.BiStoreEngine;
import app.config2.AppConstants;
import app.welfare.takebox.TakeBoxPresenter;
import shared.app.ad.view.screen.callback.AdViewCallback;
import shared.app.ad.view.screen.callback.AdViewHelper;
import app.core.main.widget.ToastUtil;
import app.lib.common.AppLogger;

public class TakeBoxView extends YLBaseView<TakeBoxPresenter> implements AdViewCallback {

    public ImageView wechatImage;
    public ImageView lookLeftImage;
    public TextView descText;
    public TextView titleText;
    public ImageView boxImage;
    public TextView lookText;
    public View lookLayout;
    public TextView directText;

    @Override
    public View getFullView() {
        // Only the box image is reported as the full view for ad handling, and only directText is
        // listed as ignored. A new list is built on each call.
        return boxImage;
    }

    @Override
    public List<View> getIgnoreViews() {
        List<View> views = new ArrayList<>();
        views.add(directText);
        return views;
    }

    @Override
    public void onExpose() {
        HashMap<String, String> entryMap = new HashMap<>();
        entryMap.put("id", "" + presenter.getUserId());
        entryMap.put("level", "" + presenter.getLevelId());
        entryMap.put("mode", getFullAttr());
        // The exposure log and the WeChat click log send the same three keys, id, level and mode,
        // under different event codes. In both, mode comes from getFullAttr().
        BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_N, "show", BiStoreEngine.getInstance().buildParams(0, "", entryMap));
    }

    public String getFullAttr() {
        // Only an Integer tag is used. A tag of 1 gives "1", while a missing contentView, no tag,
        // or a tag of another type leaves the default "0".
        Object view = contentView != null ? contentView.getTag(R.id.tag_take_box_full_attr) : null;
        String full = "0";
        try {
            if (view instanceof Integer) {
                full = String.valueOf((int)view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return full;
    }

    @Override
    public void onSuccess(int eventCode) {
        // AdViewHelper handles success first. A null directText means initView has not run, so the
        // view-specific handling below is skipped.
        AdViewHelper.onSuccess(this, eventCode);
        if (directText == null) return;
        // When presenter.hasReward() or presenter.isBindWx() is true, receiving is handed to the
        // presenter. Otherwise the card is changed in place to show the reward.
        if (presenter.hasReward() || presenter.isBindWx()) {
            AppLogger.log("LocalScreenAdManager", "onEventSucceed=2");
            presenter.startReceive(true);
        } else {
            // The open controls are hidden and the box is made unclickable so it cannot be tapped
            // again. The box then shows the second entry of presenter.iconResIds.
            directText.setVisibility(GONE);
            lookLayout.setVisibility(GONE);
            boxImage.setClickable(false);
            lookLeftImage.setImageResource(R.mipmap.icon_wabao_wechat);
            boxImage.setImageResource(presenter.iconResIds[1]);
            WaBaoEntity entity = presenter.getEntity();
            // Without an entity or its info there is no amount. In that case the title, WeChat
            // image and toast are skipped, but the controls stay hidden.
            if (entity != null && entity.getInfo() != null) {
                int rewardAmount = entity.getInfo().getRewardAmount();
                wechatImage.setVisibility(VISIBLE);
                String reward = "\u606d\u559c\u60a8\u5f00\u51fa\u4e86" + presenter.formatReward(rewardAmount) + "\u5143\u73b0\u91d1";
                SpannableString string = new SpannableString(reward);
                // The fixed prefix is six characters long, so the red span from index 6 to the end
                // covers the formatted amount and the suffix.
                string.setSpan(new ForegroundColorSpan(0xFFFF1B1B), 6, reward.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(string);
                // The running scale animation is stopped and the presenter's reference is cleared,
                // so it is neither cancelled twice nor reused.
                if (presenter.scaleAnimator != null) {
                    presenter.scaleAnimator.cancel();
                    presenter.scaleAnimator = null;
                }
                AppLogger.log("LocalScreenAdManager", "onEventSucceed=1");
                ToastUtil.showWithType(getContext(), presenter.formatReward(rewardAmount) + "\u5143\u7ea2\u5305", 2, 0);
            }
        }
    }

    @Override
    public void onFail(int eventCode) {
        AppLogger.log("LocalScreenAdManager", "onEventFail=");
        AdViewHelper.onFail(this, eventCode);
    }

    @Override
    public void onShow() {
        AdViewHelper.onShow(this);
    }

    @Override
    public void showAd(Activity activity, String planCode, int sceneType) {
        AdViewHelper.showAd(this, activity, planCode, sceneType);
    }

    @Override
    public void showAdWithCode(Activity activity, int scene, String planId, int eventCode) {
        AdViewHelper.showAdWithCode(this, activity, scene, planId, eventCode);
    }

    @Override
    public void closeAd(Activity activity, int eventCode) {
        // Closing is turned into a new ad request through showAdWithCode, with scene 79 and an
        // empty plan id, instead of being forwarded to AdViewHelper.closeAd.
        showAdWithCode(activity, 79, "", eventCode);
    }

    public TakeBoxView(@NonNull Context context) {
        super(context);
    }

    public TakeBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layout_wabao_box, this);
    }

    @Override
    public void initView(View viewRoot) {
        wechatImage = viewRoot.findViewById(R.id.image_take_to_wechat);
        lookLeftImage = viewRoot.findViewById(R.id.image_look_left);
        descText = viewRoot.findViewById(R.id.text_desc);
        titleText = viewRoot.findViewById(R.id.text_title);
        boxImage = viewRoot.findViewById(R.id.image_box);
        lookText = viewRoot.findViewById(R.id.text_look);
        lookLayout = viewRoot.findViewById(R.id.ll_look);
        directText = viewRoot.findViewById(R.id.text_direct);
        directText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                presenter.onOpenClick();
            }
        });

        boxImage.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                presenter.onBoxClick();
            }
        });

        descText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // The rule dialog needs a support FragmentManager, so nothing opens when the view
                // sits in any other kind of context.
                if (getContext() instanceof FragmentActivity) {
                    WaBaoRuleDialog.showRuleDialog(((FragmentActivity) getContext()).getSupportFragmentManager());
                }
            }
        });

        wechatImage.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                HashMap<String, String> entryMap = new HashMap<>();
                entryMap.put("id", "" + presenter.getUserId());
                entryMap.put("level", "" + presenter.getLevelId());
                entryMap.put("mode", getFullAttr());
                BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_T, "click", BiStoreEngine.getInstance().buildParams(0, "", entryMap));
                presenter.requestWechatBind();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow. EventBus throws if
        // the same subscriber registers twice, and this pairing keeps that from happening.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 201) {
            presenter.submitBindCode(event.event);
        }
    }

    public void resetFullAttr() {
        if (contentView != null) {
            // Autoboxes 0 into an Integer, so getFullAttr returns "0" afterwards.
            contentView.setTag(R.id.tag_take_box_full_attr, 0);
        }
    }

    @Override
    public void onThemeChanged(int theme) {
        // Same main-thread check as in the sign view: a direct call on the UI thread, and a posted
        // call from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            applyNightTheme(theme);
        } else {
            post(() -> applyNightThemeLater(theme));
        }
    }

    private void applyNightThemeLater(int theme) {
        applyNightTheme(theme);
    }

    private void applyNightTheme(int theme) {
        // The layout must contain this container. Themes 6 and 5 both switch it to night mode, and
        // every other id switches it to day mode.
        NightFrameLayout container = contentView.findViewById(R.id.fl_wa_bao_container);
        //夜间模式
        if (theme == 6) {
            container.setNightMode();
        } else if (theme == 5) {//棕色模式
            container.setNightMode();
        }else {//白天模式
            container.setDayMode();
        }
    }
}
