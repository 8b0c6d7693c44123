package cn.evvitra.ad.inland.core.interstitial;

import android.app.Activity;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's interstitial ad (cn.evvitra.ad.inland), which cannot be had
 * here. loadAd answers with an ad for the slot (or the error for a missing slot id); a win notice
 * renders it; showAd runs the shown and close callbacks.
 */
public class EvvitraInterstitialAd extends StandInAd {
    private EvvitraInterstitialListener listener;

    public EvvitraInterstitialAd(Activity activity, EvvitraSlotConfig config) {
        super(config);
    }

    public void setEvvitraInterstitialListener(EvvitraInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        EvvitraAdError error = checkRequest();
        if (error != null) {
            listener.onAdLoadFailure(error);
            return;
        }
        loaded = true;
        listener.onAdLoadSuccess(ecpm());
    }

    public void notifyWinPrice(double price, EvvitraBidderSource source) {
        winPrice = price;
        if (loaded && !destroyed) {
            listener.onAdRenderSuccess();
        }
    }

    public void showAd(Activity activity) {
        if (!loaded || destroyed || activity == null) {
            listener.onAdShowFailure(new EvvitraAdError(40002, "ad not loaded"));
            return;
        }
        listener.onAdExposure();
        listener.onAdClose();
    }

    public void destroy() {
        destroyed = true;
    }
}
