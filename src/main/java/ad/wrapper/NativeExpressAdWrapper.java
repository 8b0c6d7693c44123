package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * A TTNativeExpressAd with the slot and ad type it was loaded for.
 */
public class NativeExpressAdWrapper extends AdWrapper<TTNativeExpressAd> implements TTNativeExpressAd {

    public NativeExpressAdWrapper(TTNativeExpressAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
