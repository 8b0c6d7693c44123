package cn.evvitra.ad.inland.core.reward;

import android.app.Activity;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's rewarded video (cn.evvitra.ad.inland), which cannot be had here.
 * loadAd answers with an ad for the slot (or the error for a missing slot id); a win notice renders
 * it; showAd plays it through at once: shown, video start and end, reward, close.
 */
public class EvvitraRewardedVideoAd extends StandInAd {
    private final Activity activity;
    private EvvitraRewardVideoListener listener;

    public EvvitraRewardedVideoAd(Activity activity, EvvitraSlotConfig config) {
        super(config);
        this.activity = activity;
    }

    public void setEvvitraRewardVideoListener(EvvitraRewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        EvvitraAdError error = checkRequest();
        if (error != null) {
            listener.onAdLoadFailure(error);
            return;
        }
        loaded = true;
        listener.onAdLoadSuccess(ecpm());
    }

    public void notifyWinPrice(double price, EvvitraBidderSource source) {
        winPrice = price;
        if (loaded && !destroyed) {
            listener.onAdRenderSuccess();
        }
    }

    public void showAd(Activity activity) {
        if (!loaded || destroyed || activity == null) {
            listener.onAdShowFailure(new EvvitraAdError(40002, "ad not loaded"));
            return;
        }
        listener.onAdExposure();
        listener.onVideoStart();
        listener.onVideoCompleted();
        listener.onAdReward();
        listener.onAdClose();
    }

    public void destroy() {
        destroyed = true;
    }
}
