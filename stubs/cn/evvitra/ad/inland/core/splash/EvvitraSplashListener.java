package cn.evvitra.ad.inland.core.splash;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's splash listener (cn.evvitra.ad.inland). */
public interface EvvitraSplashListener extends StandInAd.Callbacks {
    void onAdRenderFailure(EvvitraAdError error);

    void onAdClick();

    void onAdSkip();
}
