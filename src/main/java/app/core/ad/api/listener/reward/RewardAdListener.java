package app.core.ad.api.listener.reward;

import android.content.Context;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.response.RewardItem;
import app.core.ad.api.response.AdResponse;

/**
 * Hears one reward-video request. onReward is the reward reaching the caller; onError a request
 * that ends without an ad. onAdClose tells whether the video earned its reward.
 */
public interface RewardAdListener {
    void onReward(Context context, AdSlot slot);

    void onError(int code, String message);

    default void onAdLoaded(AdResponse response) {
        RewardAdListenerDefaults.onAdLoaded(this, response);
    }

    default void onAdExposed() {
        RewardAdListenerDefaults.onAdExposed(this);
    }

    default void onAdClicked() {
        RewardAdListenerDefaults.onAdClicked(this);
    }

    default void onRewardItem(RewardItem item) {
        RewardAdListenerDefaults.onRewardItem(this, item);
    }

    default void onAdFinished() {
        RewardAdListenerDefaults.onAdFinished(this);
    }

    default void onAdClose(boolean hasReward, boolean isInsert) {
        RewardAdListenerDefaults.onAdClose(this, hasReward, isInsert);
    }

    /** The video was closed before it earned its reward. */
    default void onAdSkipped() {
        RewardAdListenerDefaults.onAdSkipped(this);
    }
}
