package adsdk.core.ad.base.listener.load;

import adsdk.core.ad.base.slot.AdSlot;

/**
 * Hears how one ad load ended. The report* calls are the statistics side of the same outcome.
 */
public interface AdLoadCallback {
    void onLoadFailed(int code, String message, AdSlot slot);

    default void reportLoadSuccess(Object ad) {
    }

    default void reportLoadFailed(int code, String message, AdSlot slot) {
    }
}
