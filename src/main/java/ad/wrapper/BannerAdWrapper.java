package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTBannerAd;

/**
 * A TTBannerAd with the slot and ad type it was loaded for.
 */
public class BannerAdWrapper extends AdWrapper<TTBannerAd> implements TTBannerAd {

    public BannerAdWrapper(TTBannerAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
