/*
 * Adapts a loaded rewarded video to the SDK's reward callback. Showing takes two steps:
 * showRewardAd stores the activity and reports the win price, and the loader's render-success
 * event then calls showOnActivity to display the ad. Validity is based only on time since load.
 * Bidding hooks, pause and resume do nothing here.
 */
package ad.evvitra.reward;

import android.app.Activity;
import android.view.View;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.reward.EvvitraRewardedVideoAd;

import java.lang.ref.WeakReference;

import adsdk.core.ad.base.response.EventMessage;
import adsdk.core.ad.base.response.reward.RewardAdCallback;
import adsdk.core.ad.base.response.reward.RewardShowCallback;
import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.bidding.report.bean.BiddingReportBean;

public class EvvitraRewardAdapter extends RewardAdCallback<EvvitraRewardedVideoAd> {
    /**
     * A weak reference, so holding this adapter does not keep the activity alive. It is null until
     * showRewardAd runs and again after destroy.
     */
    public WeakReference<Activity> activityRef;

    public EvvitraRewardAdapter(EvvitraRewardedVideoAd mAd, AdSlot adSlot) {
        super(mAd, adSlot);
    }

    /**
     * Each link (reference, activity, ad) is checked, and a missing one makes this a silent no-op.
     * If render success arrives before showRewardAd has stored an activity, nothing is shown.
     */
    public void showOnActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (nativeAd != null) {
                    nativeAd.showAd(activity);
                }
            }
        }
    }
    @Override
    public void destroy() {
        if (nativeAd != null) nativeAd.destroy();
        // The reference is cleared and then dropped, so a later showOnActivity does nothing.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        super.destroy();
    }

    @Override
    public boolean isAppDownload() {
        return false;
    }

    //timeout 10800*1000
    @Override
    public boolean isValid() {
        // The lifetime is 10800 × 1000 = 10,800,000 ms, which is three hours and fits in an int.
        // An ad loaded two hours ago gives 7,200,000 < 10,800,000, so it is valid. At three hours
        // or more it is not.
        return System.currentTimeMillis() - loadTime < 10800 * 1000;
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public int getRenderType() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void showRewardAd(Activity activity, RewardShowCallback listener) {
        super.showRewardAd(activity, listener);
        if (nativeAd == null) {
            return;
        }
        // The activity is stored before the win is reported, so showOnActivity can reach it when
        // the render event fires.
        activityRef = new WeakReference<>(activity);
        nativeAd.notifyWinPrice(0, EvvitraBidderSource.OtherReason);
    }

    @Override
    public void reportBiddingResult(int price, int code, String winAd, BiddingReportBean biddingReportBean) {

    }

    @Override
    public void setBidPrice(int price) {

    }

    @Override
    public void bindView(View view) {
        EventMessage.bindView(this, view);
    }

    @Override
    public void handleStart() {
        EventMessage.start(this);
    }

    @Override
    public void handleStop() {
        EventMessage.stop(this);
    }

    @Override
    public void handleRelease() {
        EventMessage.release(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
