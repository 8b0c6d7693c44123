package adsdk.core.ad.base.response.reward;

import adsdk.core.ad.base.listener.load.AdLoadCallback;

/**
 * Where a reward-video load reports: the loaded ad, or the failure (AdLoadCallback).
 */
public interface RewardLoadCallback extends AdLoadCallback {
    void onRewardLoaded(RewardAdCallback<?> ad);
}
