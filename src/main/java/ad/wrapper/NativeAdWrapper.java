package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * A TTNativeAd with the slot and ad type it was loaded for.
 */
public class NativeAdWrapper extends AdWrapper<TTNativeAd> implements TTNativeAd {

    public NativeAdWrapper(TTNativeAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
