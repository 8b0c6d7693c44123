package cn.evvitra.ad.inland.core.reward;

import android.app.Activity;

import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's rewarded video (cn.evvitra.ad.inland), which cannot be had here.
 * loadAd answers with an ad for the slot (or the error for a missing slot id); a win notice renders
 * it; showAd plays it through at once: shown, video start and end, reward, close.
 */
public class EvvitraRewardedVideoAd extends StandInAd<EvvitraRewardVideoListener> {
    private final Activity activity;

    public EvvitraRewardedVideoAd(Activity activity, EvvitraSlotConfig config) {
        super(config);
        this.activity = activity;
    }

    public void setEvvitraRewardVideoListener(EvvitraRewardVideoListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!canShow(activity != null)) {
            return;
        }
        listener.onAdExposure();
        listener.onVideoStart();
        listener.onVideoCompleted();
        listener.onAdReward();
        listener.onAdClose();
    }
}
