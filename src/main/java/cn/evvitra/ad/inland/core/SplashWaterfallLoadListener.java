/*
 * Drives the splash waterfall from a bidding source's outcome. Any result with a price, whether a
 * bid or a timeout, continues the waterfall with the same callback, and any failure, plain or
 * timed out, passes the error to failWaterfall. Unlike the feed listener, no price is ever
 * checked.
 */
package cn.evvitra.ad.inland.core;

import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

public final class SplashWaterfallLoadListener implements AdEventListener {
    public final LoadAdSourceManager waterfall;
    public final AdLoadCallback item;

    public SplashWaterfallLoadListener(LoadAdSourceManager k, AdLoadCallback m) {
        this.waterfall = k;
        this.item = m;
    }

    @Override
    public void onAdLoadTimeoutSuccess(double timeoutPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager isLoadSplashWaterfall  onAdLoadTimeoutSuccess timeoutPrice=", timeoutPrice);
        waterfall.continueWaterfall(item);
    }

    /**
     * The bid price is only logged; it has no effect on the next step.
     */
    @Override
    public void onAdLoadSuccess(double bidPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager isLoadSplashWaterfall  onAdLoadSuccess bidPrice=", bidPrice);
        waterfall.continueWaterfall(item);
    }

    /**
     * The error details are not logged here; the error is passed unchanged to failWaterfall.
     */
    @Override
    public void onAdLoadFailure(EvvitraAdError adError) {
        LogEvvitra.e("EvvitraLoadAdSourceManager isLoadSplashWaterfall  onAdLoadFailure " );
        waterfall.failWaterfall(item, adError);
    }

    @Override
    public void onAdLoadTimeoutFailure(EvvitraAdError adError) {
        LogEvvitra.e("EvvitraLoadAdSourceManager isLoadSplashWaterfall  onAdLoadTimeoutFailure" );
        waterfall.failWaterfall(item, adError);
    }
}
