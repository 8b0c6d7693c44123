package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * A TTRewardVideoAd with the slot and ad type it was loaded for.
 */
public class RewardVideoAdWrapper extends AdWrapper<TTRewardVideoAd> implements TTRewardVideoAd {

    public RewardVideoAdWrapper(TTRewardVideoAd ad, String slotId, int adType) {
        super(ad, slotId, adType);
    }
}
