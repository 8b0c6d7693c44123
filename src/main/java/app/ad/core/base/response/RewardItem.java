package app.ad.core.base.response;

import app.core.ad.api.response.AdResponse;

/**
 * The reward one reward video earned, with the ad that earned it.
 */
public class RewardItem {
    private final AdResponse nativeAd;

    public RewardItem(AdResponse nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdResponse getNativeAd() {
        return nativeAd;
    }
}
