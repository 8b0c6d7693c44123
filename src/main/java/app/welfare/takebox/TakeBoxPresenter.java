/*
 * Drives the box screen. initData starts the model load and routes clicks on the watch layout to
 * onBoxClick. The model reports back through onEntityReady or showLostState, which use doUI to
 * fill in the text, pick the icon pair for the box style and start a looping pulse. Rewards are
 * claimed three ways: onOpenClick claims the plain reward, onBoxClick logs a click and shows an
 * ad, and submitBindCode claims the video reward once the server accepts a code. onRewardNotified
 * then shows the opened icon, hides the controls, writes the result title and stops the pulse. For
 * cash it also vibrates and overlays a short-lived notice. iconResIds and scaleAnimator are the
 * state shared between these steps.
 */
package app.welfare.takebox;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lrz.coroutine.Dispatcher;
import com.sgswh.dashen.R;
import com.evveza.ad.reader.bean.WaBaoCfg;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.welfare.takeBox.TakeBoxView;
import com.evveza.adreader.ui.main.welfare.takeBox.WaBaoEntity;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

import java.util.HashMap;

import app.reader.ad.config.wabao.WaBaoConfigManager;
import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import app.config2.AppInstallChecker;
import app.config2.AppConstants;
import app.core.main.widget.ToastUtil;
import app.reader.main.widget.theme.ThemeAwareView;
import app.lib.common.AppLogger;
import app.lib.common.executor.TaskExecutor;

public class TakeBoxPresenter extends YLPresenter<TakeBoxView, TakeBoxModel> {

    /**
     * Uptime in milliseconds of the last accepted bind-code submission, used to drop repeats
     * within 2000 ms.
     */
    public long lastClickTime = 0;

    /**
     * Index 0 is the closed image and index 1 the opened one. bindEntity rewrites the pair by
     * style and onRewardNotified reads index 1.
     */
    public int[] iconResIds = {R.mipmap.icon_wabao_one, R.mipmap.icon_wabao_one_open};

    /**
     * At most one animator is live at a time. It is cancelled and cleared when the view is gone or
     * a reward is shown.
     */
    public ValueAnimator scaleAnimator;

    private void showLostMessage() {
        ui.titleText.setText("很遗憾，宝箱走丢了");
    }

    
    /**
     * Returns early without touching the view when info is null. Styles 2 to 5 pick their matching
     * pair, and any other value, including 1, falls back to the first pair.
     */
    private void bindEntity(WaBaoEntity result) {
        WaBaoEntity type = result;
        WaBaoEntity.WaBaoInfo info = type.getInfo();
        if (info == null) {
            return;
        }

        
        ui.titleText.setText(info.getTitle());
        ui.lookText.setText(info.getWatchDesc());
        ui.directText.setText(info.getDesc());
        ui.boxImage.setClickable(info.isClick);

        int waBaoStyle = info.getStyle();
        switch (waBaoStyle) {
            case 2:
                iconResIds[0] = R.mipmap.icon_wabao_two;
                iconResIds[1] = R.mipmap.icon_wabao_two_open;
                break;
            case 3:
                iconResIds[0] = R.mipmap.icon_wabao_three;
                iconResIds[1] = R.mipmap.icon_wabao_three_open;
                break;
            case 4:
                iconResIds[0] = R.mipmap.icon_wabao_four;
                iconResIds[1] = R.mipmap.icon_wabao_four_open;
                break;
            case 5:
                iconResIds[0] = R.mipmap.icon_wabao_five;
                iconResIds[1] = R.mipmap.icon_wabao_five_open;
                break;
            default:
                iconResIds[0] = R.mipmap.icon_wabao_one;
                iconResIds[1] = R.mipmap.icon_wabao_one_open;
        }
        ui.boxImage.setImageResource(iconResIds[0]);
        startPulseAnimation();

        ui.lookLayout.setVisibility(View.VISIBLE);
        ui.directText.setVisibility(View.VISIBLE);
        ui.wechatImage.setVisibility(View.GONE);
    }

    /**
     * If the view has gone, cancelling here stops the infinite repeat instead of updating a
     * detached UI.
     */
    private void onScaleUpdate(ValueAnimator animation) {
        
        if (ui == null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
            return;
        }
        float value = (float) animation.getAnimatedValue();
        ui.boxImage.setScaleY(value);
        ui.boxImage.setScaleX(value);
    }

    
    /**
     * Cancelling any earlier animator keeps repeated binds from stacking pulses. Scale goes from 1
     * to 0.9 in 200 ms and back, so each in-out cycle takes 400 ms and repeats until cancelled.
     */
    public void startPulseAnimation() {
        
        if (ui == null) {
            return;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(1F, 0.9F);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.setDuration(200);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(animation -> onScaleUpdate(animation));
    }

    @Override
    public void initData() {
        super.initData();
        // The load starts before the listener is set. A click that comes before the load finishes
        // finds a null entity and gets the lost-box toast.
        model.loadEntity();
        ui.lookLayout.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View view) {
                onBoxClick();
            }
        });

    }

    // amount is given in cents and shown in yuan
    public String formatReward(int coin) {
        // Worked examples: 1505 gives remainder 5 and "15.05", 1230 gives "12.30", and 200 gives
        // "2".
        int mo = coin % 100;
        if (mo == 0) {
            return coin / 100 + "";
        } else {
            return coin / 100 + (mo < 10 ? ".0" : ".") + mo;
        }
    }

    public void submitBindCode(String code) {
        // The timestamp is updated before the request, so a call that fails still blocks further
        // submissions for 2000 ms.
        if (SystemClock.uptimeMillis() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();


        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 120, params);
        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                AppLogger.log("TakeBoxPresenter", message);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 means the code was accepted and the video reward is claimed through the
                // model. Any other code shows the server message on MAIN.
                if (response.getCode() == 0) {
                    model.receiveReward(true);
                } else {
                    TaskExecutor.post(Dispatcher.MAIN, () -> ToastUtil.show(Util.getApp(), response.getMsg(), 0));
                }
            }
        }, true);

    }

    /**
     * Checks the network first, then that the WeChat package is installed. It sets the
     * hide-open-ad flag before asking WechatApi for a code.
     */
    public void requestWechatBind() {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(Util.getApp(), "网络异常，请检查网络", 0);
            return;
        }
        if (!AppInstallChecker.isAppInstalled(EvveZaApplication.getInstance(), "com.tencent.mm")) {
            ToastUtil.show(EvveZaApplication.getContext(), "请先安装微信", 0);
            return;
        }
        EvveZaApplication.getInstance().setHideOpenAd(true);
        WechatApi.getInstance().requestWechatCode("account_manager_wechat_bind");
    }
    /**
     * Plain, non-video claim path. It uses the same guards as onBoxClick but logs event O before
     * claiming.
     */
    public void onOpenClick() {
        if (ui == null) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.show(ui.getContext(), "网络异常，请检查网络", 0);
            return;
        }
        if (model.entity == null) {
            ToastUtil.show(ui.getContext(), "很遗憾，宝箱走丢了", 0);
            return;

        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + getUserId());
        params.put("level", "" + getLevelId());
        params.put("mode", getModeAttr());
        BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_O, "click", BiStoreEngine.getInstance().buildParams(0, "", params));
        startReceive(false);
    }
    /**
     * Logs event Q and shows the ad. Ad code 79 is passed through as given.
     */
    public void onBoxClick() {
        if (ui == null) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.show(ui.getContext(), "网络异常，请检查网络", 0);
            return;
        }
        if (model.entity == null) {
            ToastUtil.show(ui.getContext(), "很遗憾，宝箱走丢了", 0);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + getUserId());
        params.put("level", "" + getLevelId());
        params.put("mode", getModeAttr());
        BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_Q, "click", BiStoreEngine.getInstance().buildParams(0, "", params));

        // The box video plays only for an Activity context. resetFullAttr runs either way.
        if (ui.getContext() instanceof Activity) {
            ui.showAdWithCode((Activity) ui.getContext(), 79, "", 0);
        }
        ui.resetFullAttr();
    }

    
    /**
     * Returns the box config id, or 0 without a config, and is used as the "id" BI field.
     */
    public int getUserId() {
        return model.getWaBaoCfgId();
    }

    
    public WaBaoEntity getEntity() {
        return model.entity;
    }

    
    /**
     * Returns "0" when the view is gone, otherwise the view's full attribute.
     */
    public String getModeAttr() {
        if (ui == null) {
            return "0";
        }
        return ui.getFullAttr();
    }

    
    /**
     * Returns 0 while the entity or its info is missing.
     */
    public int getLevelId() {
        if (model.entity != null && model.entity.getInfo() != null) {
            return model.entity.getInfo().getLevelId();
        } else {
            return 0;
        }
    }

    
    public void startReceive(boolean isVideo) {
        model.receiveReward(isVideo);
    }

    
    public boolean isBindWx() {
        return model.entity != null && model.entity.isBindWx;
    }

    public boolean hasReward() {
        return model.isRewardReady();
    }

    public void showLostState() {
        doUI(() -> showLostMessage());
    }

    /**
     * Copies the server's times into the shared config before binding, so other readers of the
     * config see the new count.
     */
    public void onEntityReady(WaBaoEntity result) {
        WaBaoCfg config = WaBaoConfigManager.getInstance().getConfig();
        if (config != null) {
            config.times = result.times;
        }
        doUI(() -> bindEntity(result));
    }

    /**
     * The title is built from the entity's own amounts. The coin argument is the preformatted yuan
     * string and is used only in the cash overlay.
     */
    public void onRewardNotified(boolean isCash, String coin, boolean isVideo) {
        if (ui == null) {
            return;
        }
        AppLogger.log("LocalScreenAdManager", "onNotifySuccess=" + isCash);
        ui.boxImage.setImageResource(iconResIds[1]);
        ui.lookLayout.setVisibility(View.GONE);
        ui.boxImage.setClickable(false);
        ui.directText.setVisibility(View.GONE);
        ui.wechatImage.setVisibility(View.GONE);
        WaBaoEntity tab = getEntity();
        if (tab != null && tab.getInfo() != null) {
            WaBaoEntity.WaBaoInfo info = tab.getInfo();
            int rewardAmount = info.getRewardAmount();
            SpannableString stringBuilder;
            String title;
            if (isCash) {
                title = "恭喜您开出了" + formatReward(rewardAmount) + "元现金";
                stringBuilder = new SpannableString(title);
            } else if (isVideo) {
                title = "恭喜您开出了" + rewardAmount + "金币";
                stringBuilder = new SpannableString(title);
                stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF1B1B), title.length() - 3, title.length(), 17);
            } else {
                title = "恭喜您开出了" + info.getCoins() + "金币";
                stringBuilder = new SpannableString(title);
            }
            // Index 6 is the length of the six-character prefix, so the amount and its unit are
            // coloured red.
            stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF1B1B), 6, title.length(), 17);
            ui.titleText.setText(stringBuilder);
        }

        // cancel does not reset the scale, so the opened icon keeps the scale set by the last
        // frame.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        // Cash only: vibrates for 600 ms and, for an Activity context, adds a notice to the decor
        // view that removes itself after 3000 ms.
        if (isCash) {
            if (getContext() != null)
                ((Vibrator) ui.getContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(600);
            if (getContext() instanceof Activity) {
                FrameLayout parent = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
                View childView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_wabao_cash, parent, false);
                ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
                // Without settings the notice keeps its default look. Night mode takes priority
                // over skin 5.
                if (settingInfo != null)
                    if (settingInfo.isNight()) {
                        ((ThemeAwareView) childView).setNightMode();
                    } else if (settingInfo.getSkin() == 5) {
                        ((ThemeAwareView) childView).setSepiaMode();
                    }
                parent.addView(childView);
                TextView viewById = childView.findViewById(R.id.cash_title);
                viewById.setText(coin + "元已经打款，微信2小时内到账");
                childView.postDelayed(() -> parent.removeView(childView), 3000);
            }
        }


    }
}
