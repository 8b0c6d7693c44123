package cn.evvitra.ad.inland.core.splash;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's splash listener (cn.evvitra.ad.inland). */
public interface EvvitraSplashListener {
    void onAdLoadSuccess(double ecpm);

    void onAdLoadFailure(EvvitraAdError error);

    void onAdRenderSuccess();

    void onAdRenderFailure(EvvitraAdError error);

    void onAdClick();

    void onAdShowFailure(EvvitraAdError error);

    void onAdExposure();

    void onAdSkip();

    void onAdClose();
}
