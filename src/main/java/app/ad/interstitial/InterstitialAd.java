/*
 * Wraps an SDK interstitial ad so the app can time its display. prepareShow records the activity
 * weakly and sends the SDK a win notice, and show later uses that activity to display the ad, so
 * show does nothing unless prepareShow ran first. Exposure, click and close reports go through
 * AdEventReporter; destroy releases the SDK ad and the activity reference.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.view.View;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.interstitial.EvvitraInterstitialAd;

import java.lang.ref.WeakReference;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.AdEventReporter;
import app.ad.config.base.ads.interstitial.BaseInterstitialAd;
import app.ad.config.base.ads.interstitial.InterstitialEventListener;

public class InterstitialAd extends BaseInterstitialAd<EvvitraInterstitialAd> {

    /**
     * Held weakly so a stored activity does not outlive its screen; show quietly stops if it has
     * been collected.
     */
    public WeakReference<Activity> activityRef;


    public InterstitialAd(EvvitraInterstitialAd evvitraSplash, AdSlot slot) {
        super(evvitraSplash, slot);
    }

    public void show() {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (ad != null) {
            ad.showAd(activity);
        }
    }

    @Override
    public void bindView(View view) {
        AdEventReporter.bindView(this, view);
    }

    /**
     * Valid for three hours after createTime: 3 × 60 × 60 × 1000 = 10,800,000 ms.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - createTime < 3 * 60 * 60 * 1000L;
    }

    /**
     * The reference is cleared and nulled so a later show finds no activity and returns.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        super.destroy();
    }

    @Override
    public void reportExposure() {
        AdEventReporter.reportExposure(this);
    }

    @Override
    public void reportClick() {
        AdEventReporter.reportClick(this);
    }

    @Override
    public void reportClose() {
        AdEventReporter.reportClose(this);
    }

    @Override
    public void reportBidResult(int winPrice, int lossReason, String winnerSource, adsdk.core.bidding.report.bean.BiddingReportBean biddingReportBean) {

    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void notifyLoss(int loss) {
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isClickEnabled() {
        return true;
    }

    @Override
    public boolean isVerticalVideo() {
        return false;
    }

    /**
     * With no SDK ad, only the base class sees the call: no activity is stored and no win notice
     * is sent.
     */
    @Override
    public void prepareShow(Activity activity, InterstitialEventListener listener) {
        super.prepareShow(activity, listener);
        if (ad == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        // The win notice carries price 0 and the OtherReason source, sent before the ad is shown.
        ad.notifyWinPrice(0, EvvitraBidderSource.OtherReason);
    }
}
