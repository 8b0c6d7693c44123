/*
 * Static helpers that each hand one reward-video event straight to RewardAdListenerDefaults, so a
 * listener that overrides an event method can still run the shared default handling for it.
 */
package app.core.ad.api.listener.reward;

import app.ad.core.base.response.RewardItem;

/**
 * Lets a reward-video listener that handles an event still pass it to the default handling
 * (RewardAdListenerDefaults).
 */
public final class AdCallbackUtil {
    private AdCallbackUtil() {
    }

    public static void notifyAdLoad(RewardAdListener listener) {
        // The load is forwarded without a response: the default handling gets null where
        // onAdLoaded would get the AdResponse.
        RewardAdListenerDefaults.onAdLoaded(listener, null);
    }

    public static void notifyAdExposed(RewardAdListener listener) {
        RewardAdListenerDefaults.onAdExposed(listener);
    }

    public static void notifyRewardItem(RewardAdListener listener, RewardItem item) {
        RewardAdListenerDefaults.onRewardItem(listener, item);
    }

    public static void notifyAdFinish(RewardAdListener listener) {
        RewardAdListenerDefaults.onAdFinished(listener);
    }

    public static void notifyAdClose(RewardAdListener listener, boolean hasReward, boolean isInsert) {
        // hasReward and isInsert pass on unchanged, in onAdClose's order.
        RewardAdListenerDefaults.onAdClose(listener, hasReward, isInsert);
    }

    public static void notifyAdSkipped(RewardAdListener listener) {
        RewardAdListenerDefaults.onAdSkipped(listener);
    }
}
