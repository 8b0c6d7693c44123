/*
 * Loads a rewarded video for one ad slot and turns its listener events into SDK callbacks. A slot
 * config is built from the slot's id and size, and a listener is registered before loadAd starts
 * the request. On success the ad is wrapped in an adapter that is reported to the callback. Later
 * render, reward, click, exposure, skip and close events are forwarded to that adapter.
 */
package ad.evvitra.reward;

import android.app.Activity;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.reward.EvvitraRewardVideoListener;
import cn.evvitra.ad.inland.core.reward.EvvitraRewardedVideoAd;

import adsdk.core.ad.base.response.reward.RewardLoadCallback;
import adsdk.core.ad.base.slot.AdSlot;

public class EvvitraRewardLoader {
    private static final String TAG = "RSReward";
    /**
     * Shared by all listener callbacks and set only on load success. Each forwarding callback
     * checks it for null, so events before a successful load are dropped.
     */
    public EvvitraRewardAdapter rewardAd;

    public void load(Activity activity, AdSlot adSlot,
                     RewardLoadCallback callback) {
        // The slot id comes from the slot's platform config, and the width and height come from
        // the slot itself.
        EvvitraSlotConfig slotConfig = new EvvitraSlotConfig.Builder()
                .setSlotID(adSlot.adConfig.platformConfig.slotId)
                .setSize(adSlot.width, adSlot.height)
                .setTolerateTime(5f)
                .setImageScale(4).build();
        final EvvitraRewardedVideoAd evvitraRewardedVideoAd = new EvvitraRewardedVideoAd(activity,
                slotConfig);
        evvitraRewardedVideoAd.setEvvitraRewardVideoListener(new EvvitraRewardVideoListener() {
            @Override
            public void onAdLoadSuccess(double ecpm) {
                // The adapter is built and filled in before reportLoadSuccess and onRewardLoaded,
                // so both see the finished object.
                rewardAd = new EvvitraRewardAdapter(evvitraRewardedVideoAd, adSlot);
                rewardAd.setAdType(11);
                rewardAd.setSourceType(4);
                rewardAd.setBiddingType(0);
                // The cast truncates the eCPM, for example 12.9 becomes 12.
                rewardAd.setEcpm((int)ecpm);
                rewardAd.setPlatformName("ruishisdk");
                rewardAd.setExtraInfo("");
                callback.reportLoadSuccess(rewardAd);
                callback.onRewardLoaded(rewardAd);
            }

            @Override
            public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                // A null error returns early, so the callback receives neither a failure nor a
                // report for that load.
                if (evvitraAdError == null) {
                    return;
                }
                String msg = "onAdLoadFailure: code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc;
                // Both calls get code 0 and a text such as "code:4001 msg:timeout", built from the
                // platform's code and description.
                callback.onLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
                callback.reportLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
            }

            @Override
            public void onAdRenderSuccess() {
                // Rendering finished, so the adapter shows the ad if showRewardAd has already
                // given it an activity.
                if (rewardAd != null) rewardAd.showOnActivity();
            }

            @Override
            public void onAdRenderFailure(EvvitraAdError evvitraAdError) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onAdPlayFailure(EvvitraAdError evvitraAdError) {

            }

            @Override
            public void onAdReward() {
                if (rewardAd != null) rewardAd.reportReward();
            }

            @Override
            public void onAdShowFailure(EvvitraAdError evvitraAdError) {

            }

            @Override
            public void onAdVideoSkip() {
                // A skip is treated like a close and ends the ad through the same path.
                if (rewardAd != null) rewardAd.onAdClose();
            }

            @Override
            public void onAdClick() {
                if (rewardAd != null) rewardAd.reportClick();
            }

            @Override
            public void onAdExposure() {
                if (rewardAd != null) rewardAd.reportExposure();
            }

            @Override
            public void onAdClose() {
                if (rewardAd != null) rewardAd.onAdClose();
            }
        });
        evvitraRewardedVideoAd.loadAd();
    }

}
