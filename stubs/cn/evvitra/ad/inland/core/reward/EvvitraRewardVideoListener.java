package cn.evvitra.ad.inland.core.reward;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's rewarded-video listener (cn.evvitra.ad.inland). */
public interface EvvitraRewardVideoListener {
    void onAdLoadSuccess(double ecpm);

    void onAdLoadFailure(EvvitraAdError error);

    void onAdRenderSuccess();

    void onAdRenderFailure(EvvitraAdError error);

    void onVideoStart();

    void onVideoCompleted();

    void onAdPlayFailure(EvvitraAdError error);

    void onAdReward();

    void onAdShowFailure(EvvitraAdError error);

    void onAdVideoSkip();

    void onAdClick();

    void onAdExposure();

    void onAdClose();
}
