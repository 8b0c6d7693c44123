/*
 * Turns the outcome of a feed bidding source into the next waterfall step. The manager's price
 * check decides whether to run the feed waterfall, continue it, or end it with the source's error.
 */
package cn.evvitra.ad.inland.core;

import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

public final class FeedBidLoadListener implements AdEventListener {
    public final LoadAdSourceManager waterfall;
    public final AdLoadCallback item;

    /**
     * The FeedAdCallback is kept as a plain AdLoadCallback and passed unchanged to every manager
     * call.
     */
    public FeedBidLoadListener(LoadAdSourceManager k, FeedAdCallback a) {
        this.waterfall = k;
        this.item = a;
    }

    /**
     * A timeout that still produced a price continues the waterfall without any price check.
     */
    @Override
    public void onAdLoadTimeoutSuccess(double timeoutPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager EvvitraBidAdSource loadFeed  onAdLoadTimeoutSuccess:timeoutPrice=", timeoutPrice);
        waterfall.continueWaterfall(item);
    }

    @Override
    public void onAdLoadSuccess(double bidPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager EvvitraBidAdSource loadFeed onAdLoadSuccess bidPrice=", bidPrice);
        // An accepted bid runs loadFeedWaterfall; a rejected one falls back to continueWaterfall,
        // so a low bid does not end the load.
        if (waterfall.isPriceAcceptable(bidPrice)) {
            LoadAdSourceManager.loadFeedWaterfall(waterfall, item);
        } else {
            waterfall.continueWaterfall(item);
        }
    }

    @Override
    public void onAdLoadFailure(EvvitraAdError adError) {
        LogEvvitra.e(MessageBuilder.start("EvvitraLoadAdSourceManager EvvitraBidAdSource loadFeed onAdLoadFailure:").append(adError.getFullErrorInfo()).toString());
        // A failed bid is checked as a price of 0.0. When that passes, the feed waterfall still
        // runs; otherwise the error ends the waterfall.
        if (waterfall.isPriceAcceptable(0.0)) {
            LoadAdSourceManager.loadFeedWaterfall(waterfall, item);
        } else {
            waterfall.failWaterfall(item, adError);
        }
    }

    /**
     * A timeout with no result ends the waterfall at once, without a price check.
     */
    @Override
    public void onAdLoadTimeoutFailure(EvvitraAdError adError) {
        LogEvvitra.e("EvvitraLoadAdSourceManager EvvitraBidAdSource loadFeed onAdLoadTimeoutFailure" );
        waterfall.failWaterfall(item, adError);
    }
}
