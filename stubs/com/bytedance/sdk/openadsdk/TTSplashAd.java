package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

/** Stand-in for the Pangle (TT) ad SDK's splash ad (com.bytedance.sdk.openadsdk): the members the app calls. */
public interface TTSplashAd {
    void setSplashInteractionListener(AdInteractionListener listener);

    void setNotAllowSdkCountdown();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setSplashClickEyeListener(ISplashClickEyeListener listener);

    int[] getSplashClickEyeSizeToDp();

    void setDownloadListener(TTAppDownloadListener listener);

    View getSplashView();

    void splashClickEyeAnimationFinish();

    void startClickEye();

    void renderExpressAd(TTNativeExpressAd.ExpressAdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
