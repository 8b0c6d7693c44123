package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * A TTFullScreenVideoAd with the slot and ad type it was loaded for.
 */
public class FullScreenVideoAdWrapper extends AdWrapper<TTFullScreenVideoAd> implements TTFullScreenVideoAd {

    public FullScreenVideoAdWrapper(TTFullScreenVideoAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
