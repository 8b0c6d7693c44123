package cn.evvitra.ad.inland.core;

import android.text.TextUtils;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Shared part of the stand-ins for the Evvitra ad SDK's ad classes (cn.evvitra.ad.inland), which
 * cannot be had here: a load answers with an ad built from the request's slot, or fails through the
 * error callback when the request names no slot id; a win notice renders a loaded ad.
 */
public abstract class StandInAd<L extends StandInAd.Callbacks> {
    /** The callbacks the splash, rewarded and interstitial listeners share. */
    public interface Callbacks {
        void onAdLoadSuccess(double ecpm);

        void onAdLoadFailure(EvvitraAdError error);

        void onAdRenderSuccess();

        void onAdShowFailure(EvvitraAdError error);

        void onAdExposure();

        void onAdClose();
    }

    public final EvvitraSlotConfig config;
    public boolean loaded;
    public boolean destroyed;
    public double winPrice = -1;
    protected L listener;

    protected StandInAd(EvvitraSlotConfig config) {
        this.config = config;
    }

    /** Returns null when the request can be served, else the error the SDK reports. */
    public EvvitraAdError checkRequest() {
        if (config == null || TextUtils.isEmpty(config.slotId)) {
            return new EvvitraAdError(EvvitraAdError.NO_SLOT_ID, "slot id is empty");
        }
        return null;
    }

    /** The stand-in's eCPM: one unit per character of the slot id, so each slot answers alike. */
    public double ecpm() {
        return config.slotId.length();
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

    /** True when a loaded ad may be shown (ready: the caller's own condition); else reports the show failure. */
    protected boolean canShow(boolean ready) {
        if (!loaded || destroyed || !ready) {
            listener.onAdShowFailure(new EvvitraAdError(40002, "ad not loaded"));
            return false;
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
