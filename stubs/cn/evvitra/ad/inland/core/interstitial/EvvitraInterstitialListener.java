package cn.evvitra.ad.inland.core.interstitial;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's interstitial listener (cn.evvitra.ad.inland). */
public interface EvvitraInterstitialListener extends StandInAd.Callbacks {
    void onAdClick();

    void onAdRenderFailure(EvvitraAdError error);
}
