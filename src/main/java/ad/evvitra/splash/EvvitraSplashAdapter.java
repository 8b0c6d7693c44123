/*
 * Adapts a loaded splash ad to the SDK's splash callback. showSplashAd stores the target container
 * and reports the win price. The loader's render-success event then calls showWhenRendered, which
 * signals render success and shows the ad in that container. Validity depends only on time since
 * load. Bidding, pause and resume hooks are empty.
 */
package ad.evvitra.splash;

import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.splash.EvvitraSplashAd;

import adsdk.core.ad.base.response.EventMessage;
import adsdk.core.ad.base.response.splash.ListenTtsCallback;
import adsdk.core.ad.base.response.splash.SplashAdCallback;
import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.bidding.report.bean.BiddingReportBean;

public class EvvitraSplashAdapter extends SplashAdCallback<EvvitraSplashAd> {

    private static final String TAG = "RSSplash";
    /**
     * Set by showSplashAd. It stays null until then, and showWhenRendered needs it.
     */
    public ViewGroup adContainer;

    public EvvitraSplashAdapter(EvvitraSplashAd nativeAd, AdSlot adSlot) {
        super(nativeAd, adSlot);
    }

    /**
     * The call returns without effect if the ad was destroyed or no container has been given yet.
     * Render success is signalled before the ad is placed in the container.
     */
    public void showWhenRendered() {
        if (nativeAd == null || adContainer == null) return;
        onRenderSuccess();
        nativeAd.showAd(adContainer);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // Nulling the ad after destroying it makes showWhenRendered and showSplashAd skip any
            // work afterwards.
            nativeAd = null;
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
        // The ad expires 10,800,000 ms (three hours) after loadTime. For example, one hour after
        // load gives 3,600,000 < 10,800,000, so it is still valid.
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
    public void showSplashAd(ViewGroup viewGroup, ListenTtsCallback listenTtsCallback) {
        super.showSplashAd(viewGroup, listenTtsCallback);
        // The container is kept even when the ad is null, and the method then returns before
        // reporting a win price.
        this.adContainer = viewGroup;
        if (nativeAd == null) {
            return;
        }
        nativeAd.notifyWinPrice(0, EvvitraBidderSource.OtherReason);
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
    public void reportBiddingResult(int price, int code, String winAd, BiddingReportBean biddingReportBean) {

    }

    @Override
    public void setBidPrice(int price) {

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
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
