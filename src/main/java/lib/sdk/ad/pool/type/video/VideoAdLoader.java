/*
 * Adds ad-pool bookkeeping and result reporting to the reward-ad request. A loaded video's eCPM is
 * added to AdPoolManager. It is taken out again when the video shows, when another video loads, or
 * when the loader is destroyed. While preloadOnly is set, the bound callback gets the load
 * outcome. On close it gets the response and whether the reward was earned. Failures are always
 * reported.
 */
package lib.sdk.ad.pool.type.video;

import android.app.Activity;

import adsdk.core.ad.base.response.reward.RewardAdCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.response.AdResponse;
import app.main.ad.load.reward.request.RewardAdRequest;
import lib.app.ad.base.AdResult;
import lib.app.ad.base.result.AdResultCallback;
import lib.sdk.ad.pool.price.AdPoolManager;

/**
 * A page's reward video kept ready in the ad pool. A loaded video's price joins the pool until it
 * is shown or dropped. The bound result callback gets the load's outcome when only preloading,
 * else the close (with whether the reward was earned) or the error.
 */
public class VideoAdLoader extends RewardAdRequest {
    private AdResultCallback result;
    private boolean preloadOnly;
    private int requestType;
    /**
     * -1 means nothing is pooled. Any value of 0 or more, including 0, is a price currently in the
     * pool.
     */
    private int pooledPrice = -1;

    public VideoAdLoader(int adSite, int bookId, int chapterId, String extra) {
        super(adSite, bookId, chapterId, extra);
    }

    public void bindResult(AdResultCallback result) {
        this.result = result;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setPreloadOnly(boolean preloadOnly) {
        this.preloadOnly = preloadOnly;
    }

    public void preload(Activity activity) {
        // When a video is already ready, nothing is loaded. A success with a null response is
        // reported only in preload-only mode.
        if (isReady()) {
            if (preloadOnly) emit(AdResult.ok(null, false));
            return;
        }
        load(activity);
    }

    @Override
    public void show(Activity activity) {
        // Clearing preloadOnly keeps a load finishing from now on silent, so the caller hears from
        // close or failure instead.
        preloadOnly = false;
        if (activity == null) {
            emit(AdResult.fail(-1, "no activity to show the video on"));
            return;
        }
        super.show(activity);
    }

    public boolean hasCachedAd() {
        return isReady();
    }

    public boolean isRewardReady() {
        return isReady();
    }

    /** This pool loads reward videos only. */
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public void onRewardLoaded(RewardAdCallback<?> ad) {
        // Leaving the pool first makes a new video replace the old price rather than add to it.
        // For example, old 30 and new 50 leave only 50 in the pool.
        leavePool();
        pooledPrice = ad.ecpm;
        AdPoolManager.getInstance().add(pooledPrice);
        super.onRewardLoaded(ad);
        if (preloadOnly) {
            emit(AdResult.ok(new AdResponse(ad.platformName, ad.adSlot.getSlotId(), ad.ecpm, ad.adType), false));
        }
    }

    @Override
    public void onLoadFailed(int code, String message, AdSlot slot) {
        super.onLoadFailed(code, message, slot);
        // Failures are emitted whether or not the loader is only preloading.
        emit(AdResult.fail(code, message));
    }

    @Override
    public void onAdShow() {
        // A showing video no longer waits, so its price leaves the pool.
        leavePool();
        super.onAdShow();
    }

    @Override
    public void onAdClose() {
        // The reward flag and response are read before super.onAdClose() runs. Without a rewardAd,
        // the result carries a null response and no reward.
        boolean hasReward = rewardAd != null && rewardAd.rewarded;
        AdResponse response = rewardAd == null ? null
                : new AdResponse(rewardAd.platformName, rewardAd.adSlot.getSlotId(), rewardAd.ecpm, rewardAd.adType);
        super.onAdClose();
        emit(AdResult.ok(response, hasReward));
    }

    @Override
    public void destroy() {
        leavePool();
        super.destroy();
    }

    private void leavePool() {
        if (pooledPrice >= 0) {
            // remove drops one entry of that value. Two loaders that pooled the same price each
            // take out only one.
            AdPoolManager.getInstance().remove(pooledPrice);
            pooledPrice = -1;
        }
    }

    private void emit(AdResult value) {
        if (result != null) result.emit(value);
    }
}
