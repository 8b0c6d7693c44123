package cn.evvitra.ad.inland.core;

import android.text.TextUtils;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Shared part of the stand-ins for the Evvitra ad SDK's ad classes (cn.evvitra.ad.inland), which
 * cannot be had here: a load answers with an ad built from the request's slot, or fails through the
 * error callback when the request names no slot id.
 */
public abstract class StandInAd {
    public final EvvitraSlotConfig config;
    public boolean loaded;
    public boolean destroyed;
    public double winPrice = -1;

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
}
