package cn.evvitra.ad.inland.core.reward;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's rewarded-video listener (cn.evvitra.ad.inland). */
public interface EvvitraRewardVideoListener extends StandInAd.Callbacks {
    void onAdRenderFailure(EvvitraAdError error);

    void onVideoStart();

    void onVideoCompleted();

    void onAdPlayFailure(EvvitraAdError error);

    void onAdReward();

    void onAdVideoSkip();

    void onAdClick();
}
