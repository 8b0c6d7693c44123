package app.ad.core.base.response.nativead;

import java.util.List;

import adsdk.core.ad.base.slot.AdSlot;

/**
 * Hears one native-ad load: the ads, or the error. reportLoaded and reportError are its statistics
 * side.
 */
public interface NativeLoadListener {
    void onLoaded(List<NativeAdResponse> ads);

    void onError(int code, String message, AdSlot slot);

    default void reportLoaded(NativeAdResponse ad) {
    }

    default void reportError(int code, String message, AdSlot slot) {
    }
}
