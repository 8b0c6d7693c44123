/*
 * Connects one feed waterfall step to the load manager. Any success, whether before or after a
 * timeout, calls continueLoad with the stored load item; any failure calls failLoad with the item
 * and its error. Bid prices are only logged and are not passed on to the manager.
 */
package cn.evvitra.ad.inland.core;

import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/**
 * 信息流瀑布流加载结果回调，将结果转发给加载管理器
 */
public final class FeedWaterfallCallback implements AdEventListener {

    public final LoadAdSourceManager loadSourceManager;
    /**
     * The load item passed back unchanged on every callback, so the manager can tell which request
     * finished.
     */
    public final AdLoadCallback loadItem;

    public FeedWaterfallCallback(LoadAdSourceManager manager, AdLoadCallback loadItem) {
        this.loadSourceManager = manager;
        this.loadItem = loadItem;
    }

    /**
     * A success after a timeout is handled the same way as a normal success.
     */
    @Override
    public final void onAdLoadTimeoutSuccess(double bidPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager isLoadFeedWaterfall  onAdLoadTimeoutSuccess timeoutPrice=", bidPrice);
        loadSourceManager.continueLoad(loadItem);
    }

    @Override
    public final void onAdLoadSuccess(double bidPrice) {
        PriceLogger.log("EvvitraLoadAdSourceManager isLoadFeedWaterfall  onAdLoadSuccess bidPrice=", bidPrice);
        loadSourceManager.continueLoad(loadItem);
    }

    @Override
    public final void onAdLoadTimeoutFailure(EvvitraAdError adError) {
        LogEvvitra.e("EvvitraLoadAdSourceManager isLoadFeedWaterfall  onAdLoadTimeoutFailure");
        loadSourceManager.failLoad(loadItem, adError);
    }

    @Override
    public final void onAdLoadFailure(EvvitraAdError adError) {
        LogEvvitra.e("EvvitraLoadAdSourceManager isLoadFeedWaterfall  onAdLoadFailure ");
        loadSourceManager.failLoad(loadItem, adError);
    }
}
