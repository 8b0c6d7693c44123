package app.ad.config.base.ads.interstitial;

import adsdk.core.ad.base.slot.AdSlot;

/**
 * Hears one interstitial load: the ad when loaded and when ready to show, or the failure.
 * reportError is the statistics side of a failure.
 */
public interface InterstitialLoadListener {
    void onAdLoaded(BaseInterstitialAd<?> ad);

    void onAdReady(BaseInterstitialAd<?> ad);

    void onLoadFailed(int code, String message, AdSlot slot);

    default void reportError(int code, String message, AdSlot slot) {
    }
}
