package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A TTFeedAd with the slot and ad type it was loaded for.
 */
public class FeedAdWrapper extends AdWrapper<TTFeedAd> implements TTFeedAd {

    public FeedAdWrapper(TTFeedAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
