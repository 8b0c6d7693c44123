package app.core.ad.api.listener.reward;

import android.util.Log;

import app.ad.core.base.response.RewardItem;
import app.core.ad.api.response.AdResponse;

/**
 * What a reward-video listener does with an event it does not handle itself: it notes the event in
 * the log. RewardAdListener's default methods and listeners that pass an event on both land here.
 */
public final class RewardAdListenerDefaults {
    private static final String TAG = "RewardAd";

    private RewardAdListenerDefaults() {
    }

    public static void onAdLoaded(RewardAdListener listener, AdResponse response) {
        Log.d(TAG, "loaded " + (response == null ? "" : response.getCp() + " " + response.getPlacementId()));
    }

    public static void onAdExposed(RewardAdListener listener) {
        Log.d(TAG, "exposed");
    }

    public static void onAdClicked(RewardAdListener listener) {
        Log.d(TAG, "clicked");
    }

    public static void onRewardItem(RewardAdListener listener, RewardItem item) {
        Log.d(TAG, "reward item");
    }

    public static void onAdFinished(RewardAdListener listener) {
        Log.d(TAG, "video finished");
    }

    public static void onAdSkipped(RewardAdListener listener) {
        Log.d(TAG, "skipped");
    }

    public static void onAdClose(RewardAdListener listener, boolean hasReward, boolean isInsert) {
        Log.d(TAG, "closed, reward: " + hasReward + ", insert: " + isInsert);
    }
}
