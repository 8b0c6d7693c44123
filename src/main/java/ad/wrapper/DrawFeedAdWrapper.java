package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

/**
 * A TTDrawFeedAd with the slot and ad type it was loaded for.
 */
public class DrawFeedAdWrapper extends AdWrapper<TTDrawFeedAd> implements TTDrawFeedAd {

    public DrawFeedAdWrapper(TTDrawFeedAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
