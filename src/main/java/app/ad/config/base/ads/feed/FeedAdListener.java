package app.ad.config.base.ads.feed;

import java.util.List;

import adsdk.core.ad.base.slot.AdSlot;

/**
 * Hears one feed load: the ad (and the list it came in), or the failure. reportError is the
 * statistics side of a failure.
 */
public interface FeedAdListener {
    void onAdLoaded(BaseFeedAd<?, ?> ad);

    void onAdsLoaded(List<AdEventDispatcher> ads);

    void onLoadFailed(int code, String message, AdSlot slot);

    default void reportError(int code, String message, AdSlot slot) {
    }
}
