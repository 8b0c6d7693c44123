package adsdk.core.ad.base.response.reward;

import adsdk.core.ad.base.response.splash.ListenTtsCallback;

/**
 * Hears one shown reward video: the show events, and the reward when the video earns it.
 */
public interface RewardShowCallback extends ListenTtsCallback {
    default void onReward() {
    }
}
