package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTInteractionAd;

/**
 * A TTInteractionAd with the slot and ad type it was loaded for.
 */
public class InteractionAdWrapper extends AdWrapper<TTInteractionAd> implements TTInteractionAd {

    public InteractionAdWrapper(TTInteractionAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
