/*
 * Builds its views in code, and reload() starts three separate loads. Coins come through a
 * UserTaskPresenter callback and the sign-in state through SignConfigPresenter, which calls
 * onSignConfig. The chest terms are read at once from AppConfigManager. Both async results are
 * posted to the UI thread and check that the views exist before writing. sign() posts action 115
 * and, on either outcome, clears signing and reloads. The host's hooks for recharge, coins, view
 * mode and activity results all just call reload.
 */
package com.evveza.adreader.ui.main.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.ad.manager.AdManager;
import core.app.reader.ui.common.UserTaskPresenter;
import core.app.reader.ui.sign.SignConfigPresenter;
import core.app.reader.util.config.AppConfigManager;
import core.app.reader.view.ToastUtils;

/**
 * The welfare tab: the user's coins, the seven-day sign-in (the days, today's state, the sign-in
 * button, action 115) and the treasure box's terms. Reloads after rewards, logins and coin changes.
 */
public class BookWelfareFragment extends Fragment implements SignConfigPresenter.View {
    static final int ACTION_SIGN = 115;

    /** The treasure box's countdown video is waiting for its reward. */
    public boolean countdownPending;

    TextView coinsView;
    TextView signView;
    Button signButton;
    TextView chestView;
    private boolean openFromShortcut;
    /**
     * True while a sign request is out: it blocks repeat taps, and it keeps the button disabled if
     * a sign-in state arrives mid-request.
     */
    private boolean signing;

    public static BookWelfareFragment newInstance() {
        return new BookWelfareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 density-independent pixels, truncated to whole pixels.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(requireContext());
        title.setText("福利中心");
        title.setTextSize(20);
        root.addView(title);
        coinsView = new TextView(requireContext());
        root.addView(coinsView);
        signView = new TextView(requireContext());
        root.addView(signView);
        signButton = new Button(requireContext());
        signButton.setText("立即签到");
        signButton.setOnClickListener(v -> sign());
        root.addView(signButton);
        chestView = new TextView(requireContext());
        root.addView(chestView);
        scroll.addView(root);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload();
    }

    /** Loads coins and sign-in again and shows the box's terms. */
    void reload() {
        // getContext() is null once detached, so late calls to reload do nothing.
        if (getContext() == null) return;
        // The result is moved onto the UI thread before touching views, since the callback's
        // thread is not fixed here.
        new UserTaskPresenter(getContext()).loadTasks(cfg -> YYHandler.getInstance().runOnUi(() -> showCoins(cfg)));
        new SignConfigPresenter(this).load();
        refreshAdState();
    }

    private void showCoins(UserReadCfg cfg) {
        // Null until onCreateView has run.
        if (coinsView == null) return;
        if (cfg == null || cfg.getAcct() == null) {
            coinsView.setText("金币：--");
        } else {
            coinsView.setText("金币：" + cfg.getAcct().getCoins());
        }
    }

    @Override
    public void onSignConfig(SignData data) {
        YYHandler.getInstance().runOnUi(() -> showSign(data));
    }

    private void showSign(SignData data) {
        if (signView == null || data == null) return;
        boolean signed = data.getIsTodaySign() == 1;
        // levelId 4 shows 4 days once signed today and 3 if not; levelId 0 unsigned gives -1,
        // clamped to 0 below. The total is always shown as 7, whatever the prize count.
        int days = signed ? data.getLevelId() : data.getLevelId() - 1;
        signView.setText("七日签到：已签" + Math.max(days, 0) + "/7天" + (signed ? "，今日已签到" : "，今日未签到"));
        // signButton is created alongside signView, so it is set whenever signView is.
        signButton.setEnabled(!signed && !signing);
        signButton.setText(signed ? "明日再来" : "立即签到");
    }

    /** Signs today in (the server pays the day's coins), then reloads. */
    void sign() {
        // A tap while a request is out is ignored.
        if (signing || getContext() == null) return;
        signing = true;
        signButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // The tag is this fragment's hash code as a string; the same empty params map is given to
        // the URL builder and sent as the form body.
        ApiEngine.postFormASyncWithTag(String.valueOf(hashCode()), ActionUrl.getUrl(getContext(), ACTION_SIGN, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        YYHandler.getInstance().runOnUi(() -> {
                            // Cleared on the UI thread before reload so the next showSign can
                            // enable the button again.
                            signing = false;
                            // Code 0 is taken as success; any other code shows the server's
                            // message instead.
                            if (response.getCode() == 0) {
                                ToastUtils.show(getContext(), "签到成功", android.widget.Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getContext(), response.getMsg(), android.widget.Toast.LENGTH_SHORT);
                            }
                            reload();
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        YYHandler.getInstance().runOnUi(() -> {
                            signing = false;
                            ToastUtils.show(getContext(), message, android.widget.Toast.LENGTH_SHORT);
                            // Reloads on failure too, so the shown state comes from the server
                            // rather than from the attempt.
                            reload();
                        });
                    }
                });
    }

    /** Shows the treasure box's terms; none for an ad-free user (the box opens by video). */
    public void refreshAdState() {
        if (chestView == null) return;
        AppBasicInfo.ChestTaskBean chest = AppConfigManager.getInstance().getChestTask();
        // Hidden when there is no chest configuration or the user is ad-free.
        if (chest == null || AdManager.getInstance().isAdFree()) {
            chestView.setVisibility(View.GONE);
            return;
        }
        chestView.setVisibility(View.VISIBLE);
        // desc is added in full-width parentheses only when non-null: 50 coins with no desc reads
        // 宝箱：开箱得50金币.
        chestView.setText("宝箱：开箱得" + chest.coins + "金币" + (chest.desc == null ? "" : "（" + chest.desc + "）"));
    }

    /** The page was opened from the home-screen shortcut. */
    public void markOpenFromShortcut() {
        // Only ever set to true here; nothing in this class clears it.
        openFromShortcut = true;
    }

    public boolean isOpenFromShortcut() {
        return openFromShortcut;
    }

    public void onRechargeSuccess() {
        reload();
    }

    public void onCoinSuccess() {
        reload();
    }

    public void onCoinRewardSuccess() {
        reload();
    }

    /** The account or view mode changed. */
    public void onViewModeChanged() {
        reload();
    }

    /** Nothing of the page takes the back key. */
    public boolean handleBackPressed() {
        return false;
    }

    /** Back from a screen the page started (login, video): reload. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are ignored: any result reloads while the fragment is
        // attached.
        if (isAdded()) reload();
    }
}
