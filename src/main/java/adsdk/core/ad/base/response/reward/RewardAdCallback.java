package adsdk.core.ad.base.response.reward;

import android.app.Activity;

import adsdk.core.ad.base.response.BaseAdResponse;
import adsdk.core.ad.base.slot.AdSlot;

/**
 * A loaded reward video. showRewardAd hands it the caller's show callback; reportReward passes the
 * reward on once.
 */
public abstract class RewardAdCallback<T> extends BaseAdResponse<T> {
    public boolean rewarded;

    protected RewardAdCallback(T nativeAd, AdSlot adSlot) {
        super(nativeAd, adSlot);
    }

    public void showRewardAd(Activity activity, RewardShowCallback callback) {
        this.showCallback = callback;
    }

    public void reportReward() {
        if (rewarded) return;
        rewarded = true;
        if (showCallback instanceof RewardShowCallback) ((RewardShowCallback) showCallback).onReward();
    }
}
