package cn.evvitra.ad.inland.core.interstitial;

import android.app.Activity;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's interstitial ad (cn.evvitra.ad.inland), which cannot be had
 * here. loadAd answers with an ad for the slot (or the error for a missing slot id); a win notice
 * renders it; showAd runs the shown and close callbacks.
 */
public class EvvitraInterstitialAd extends StandInAd<EvvitraInterstitialListener> {
    public EvvitraInterstitialAd(Activity activity, EvvitraSlotConfig config) {
        super(config);
    }

    public void setEvvitraInterstitialListener(EvvitraInterstitialListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!canShow(activity != null)) {
            return;
        }
        listener.onAdExposure();
        listener.onAdClose();
    }
}
