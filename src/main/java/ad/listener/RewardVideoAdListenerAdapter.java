/*
 * Adapts reward video callbacks. On load it calls l0.d, then passes the ad to the caller's
 * listener wrapped in a RewardVideoAdWrapper with the slot id and ad type. Both cached callbacks
 * forward without calling l0.d.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.RewardVideoAdWrapper;

public class RewardVideoAdListenerAdapter extends
        AdListenerBase<TTAdNative.RewardVideoAdListener>
        implements TTAdNative.RewardVideoAdListener {

    public RewardVideoAdListenerAdapter(TTAdNative.RewardVideoAdListener listener,
            String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Runs before the listener check, so it fires for null ads and when no listener is set.
        l0.d(super.slotId, super.adType);
        if (this.listener != null) {
            this.listener.onRewardVideoAdLoad(ad == null ? null :
                    new RewardVideoAdWrapper(ad, super.slotId, super.adType));
        }
    }

    /**
     * Forwarded unchanged, since there is no ad object to wrap.
     */
    @Override public void onRewardVideoCached() {
        if (this.listener != null) {
            this.listener.onRewardVideoCached();
        }
    }

    /**
     * Creates a new wrapper, distinct from the one given at load; a null ad is passed as null.
     */
    @Override public void onRewardVideoCached(TTRewardVideoAd ad) {
        if (this.listener != null) {
            this.listener.onRewardVideoCached(ad == null ? null :
                    new RewardVideoAdWrapper(ad, super.slotId, super.adType));
        }
    }
}
