/*
 * Loads ads of several formats from an ordered list of platform sources, visiting one source at a
 * time through currentIndex. It remembers the highest-priced loaded source as successSource, which
 * the show and bid-report methods then use. Each request method stores the event listener, stops
 * if removeLimitedSources() returns true, rewinds to index 0 and calls the matching load method.
 * That load method initializes the current source's adapter, submits a request event and starts
 * the load with a format-specific listener. advanceSource moves to the next source, while
 * onAdapterFailed and checkNotFinished return true while sources remain and otherwise hand off to
 * checkLoadResult. Nearly every method catches Throwable and passes it to upLoadCatchException
 * instead of throwing.
 */
package cn.evvitra.ad.inland.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.BaseAdAdapter;
import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.adapter.EvvitraLossReason;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterInitConfig;
import cn.evvitra.ad.inland.base.javabean.EvvitraServiceConfig;
import cn.evvitra.ad.inland.base.natives.EvvitraNativesAdVideoListener;
import cn.evvitra.ad.inland.base.util.event.EvvitraADEventManager;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

import java.util.ArrayList;

/**
 * State shared across calls is currentIndex here plus adSources, successSource, loadStarted and
 * loadListener from BaseAdSource, so one instance serves one request at a time.
 */
public final class TtsPlayDialog extends BaseAdSource {
    /**
     * The full class name prefixes every log line written by this class.
     */
    public final String logTag = TtsPlayDialog.class.getName();

    // index of the source currently being loaded
    public int currentIndex = 0;

    /**
     * Starts a banner load for the source at currentIndex; when the index is past the list this
     * does nothing at all.
     */
    public void loadBanner(AdLoadCallback adLoadCallback) {
        // Null here means currentIndex has run past the list, so no adapter is touched and
        // setAdLimitStrategy is skipped too.
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "loadBanner plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                // Both the adapter and its sourcesBean must be present, or the source is silently
                // skipped without initializing or loading.
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        // Initialization uses the application object from the SDK manager. The
                        // load below is issued straight after initialize returns, without this
                        // method waiting on the init listener.
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new BannerInitListener(this, logPrefix, baseAdAdapter));
                        // The request event is submitted before the load call, so in call order it
                        // precedes anything the load listener later reports.
                        EvvitraADEventManager.submitReq(adConfig);
                        // Banner loading receives the activity field, whereas splash, native,
                        // feed, draw and reward loads receive context.
                        baseAdAdapter.loadBannerAD(activity, adConfig, new BannerLoadListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, adLoadCallback));
                    }
                }
            } catch (Throwable throwable) {
                // A Throwable from any adapter call is reported and swallowed, so this method
                // returns normally either way.
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            // Runs whenever a source existed, even if the adapter or sourcesBean was null or an
            // exception was caught above.
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Same flow as loadBanner with interstitial listeners. Like the banner path, it hands the
     * adapter the activity field rather than context.
     */
    public void loadInterstitial(AdLoadCallback adLoadCallback) {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "getInterstitialAdData plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new InterstitialInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        // The load listener gets the source, its config and the caller's callback,
                        // so results can be tied back to this source.
                        baseAdAdapter.loadInterstitialAD(activity, adConfig, new InterstitialLoadListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, adLoadCallback));
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            // Applied per attempted source, regardless of whether the load call was reached.
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Same flow as loadBanner for splash ads, but the adapter receives context instead of
     * activity.
     */
    public void loadSplash(AdLoadCallback adLoadCallback) {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "loadSplash plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new SplashInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        baseAdAdapter.loadSplashAD(context, adConfig, new SplashLoadListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, adLoadCallback));
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            // Applied after the try block, so a caught exception does not prevent it.
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Native loading takes no load callback. Results go only through NativeLoadListener, whose
     * constructor takes the source before the log prefix, unlike the other listeners.
     */
    public void loadNative() {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "getNativeAdData plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new NativeInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        // No caller callback exists on this path, so outcome reporting relies on
                        // the listener and on loadListener set by requestNative.
                        baseAdAdapter.loadNativeAD(context, adConfig, new NativeLoadListener(this, baseAdSourceData, logPrefix, sourcesBean, adConfig));
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Feed loading uses BidAdSourceListener rather than a feed-named listener, and passes context
     * to the adapter.
     */
    public void loadFeed(AdLoadCallback adLoadCallback) {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "loadFeed plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new FeedInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        baseAdAdapter.loadFeedAD(context, adConfig, new BidAdSourceListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, adLoadCallback));
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Draw loading needs an extra video listener in addition to the load callback.
     */
    public void loadDraw(AdLoadCallback adLoadCallback, EvvitraNativesAdVideoListener evvitraNativesAdVideoListener) {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "loadDrawAD plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new DrawInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        // The video listener is given twice: to DrawLoadListener and directly to
                        // loadDrawAD.
                        baseAdAdapter.loadDrawAD(context, adConfig, new DrawLoadListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, adLoadCallback, evvitraNativesAdVideoListener), evvitraNativesAdVideoListener);
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * Reward video uses its own RewardVideoLoadCallback type instead of AdLoadCallback.
     */
    public void loadRewardVideo(RewardVideoLoadCallback rewardVideoLoadCallback) {
        AdPlatform baseAdSourceData = getCurrentSource();
        if (null != baseAdSourceData) {
            try {
                String logPrefix = "getRewardVideoPositionAdData plat=" + baseAdSourceData.getPlatform();
                BaseAdAdapter baseAdAdapter = baseAdSourceData.getAdapter();
                if (null != baseAdAdapter) {
                    EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean sourcesBean = baseAdSourceData.getSourcesBean();
                    if (null != sourcesBean) {
                        EvvitraAdapterADConfig adConfig = baseAdSourceData.getAdConfig();
                        EvvitraAdapterInitConfig initConfig = baseAdSourceData.getInitConfig();
                        LogEvvitra.e(this.logTag + " " + logPrefix + " " + baseAdSourceData);
                        baseAdAdapter.initialize(EvvitraSDkManager.getInstance().getApplication(), initConfig, new RewardVideoInitListener(this, logPrefix, baseAdAdapter));
                        EvvitraADEventManager.submitReq(adConfig);
                        // The reward listener carries the caller's callback so load results for
                        // this source reach it.
                        baseAdAdapter.loadRewardVideoAD(context, adConfig, new RewardVideoLoadListener(this, logPrefix, sourcesBean, baseAdSourceData, adConfig, rewardVideoLoadCallback));
                    }
                }
            } catch (Throwable throwable) {
                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
            }
            setAdLimitStrategy(baseAdSourceData.getPlatform());
        }
    }

    /**
     * All construction is delegated to BaseAdSource; the list passed in becomes adSources, which
     * currentIndex walks.
     */
    public TtsPlayDialog(Context context, Activity activity, ArrayList<AdPlatform> BaseAdSourceDataList) {
        super(context, activity, BaseAdSourceDataList);

    }

    /**
     * Shows the winning reward video. Without a successSource or its adapter it does nothing, and
     * no trigger event is sent.
     */
    @Override
    public void showRewardVideo(Activity activity) {
        try {
            LogEvvitra.e(this.logTag + " showRewardVideo");
            if (null != this.successSource && null != this.successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " showRewardVideo Adapter");
                // The trigger event is submitted before the show call, using the winning source's
                // config.
                EvvitraADEventManager.submitTrigger(this.successSource.getAdConfig());
                this.successSource.getAdapter().showRewardVideoAD(activity);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Shows the winning splash ad by handing the given ViewGroup to the adapter; it is a silent
     * no-op when nothing has won.
     */
    @Override
    public void showSplash(ViewGroup evvitraSplashADDataLoadCallback) {
        try {
            LogEvvitra.e(this.logTag + " showSplash");
            if (null != this.successSource && null != this.successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " showSplash Adapter");
                EvvitraADEventManager.submitTrigger(this.successSource.getAdConfig());
                this.successSource.getAdapter().showSplashAD(evvitraSplashADDataLoadCallback);

            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Stores the listener first so later events can reach it even when no load starts.
     */
    public void requestNative(AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        // When removeLimitedSources() returns true, nothing loads and currentIndex keeps its
        // previous value.
        if (!removeLimitedSources()) {
            // Rewinding ensures each new request starts from the first source, whatever index an
            // earlier request reached.
            this.currentIndex = 0;
            loadNative();
        }
    }

    /**
     * Banner request: same listener, limit-check and rewind sequence as the other request methods,
     * then loadBanner.
     */
    public void requestBanner(AdLoadCallback adLoadCallback, AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            loadBanner(adLoadCallback);
        }
    }

    /**
     * Reward video request, with its reward-specific callback passed through to loadRewardVideo.
     */
    public void requestRewardVideo(RewardVideoLoadCallback rewardVideoLoadCallback, AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            loadRewardVideo(rewardVideoLoadCallback);
        }
    }

    /**
     * drawAdCallback is passed where loadDraw expects an AdLoadCallback, so DrawAdCallback must be
     * assignable to that type.
     */
    public void requestDraw(
            DrawAdCallback drawAdCallback,
            AdEventListener adEventListener,
            EvvitraNativesAdVideoListener evvitraNativesAdVideoListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            // The video listener is forwarded unchanged to loadDraw, which hands it to both the
            // load listener and the adapter.
            loadDraw(drawAdCallback, evvitraNativesAdVideoListener);
        }
    }

    /**
     * @return true if further sources remain to be loaded, false otherwise
     */
    public boolean onAdapterFailed(AdPlatform baseAdSourceData, int code, String msg) {
        // Records the failed source first, then asks hasUnfinishedAdapter whether it was the last
        // one. Example with 3 sources: a failure at index 0 returns true. A failure at index 2
        // calls checkLoadResult(false, false) and returns false.
        try {
            setFailSource(baseAdSourceData);
            if (this.hasUnfinishedAdapter()) {
                //not load finished
                LogEvvitra.e(this.logTag + " checkFailAdapterIsFinished  not load all code=" + code + "  desc=" + msg);
                // Returning true leaves currentIndex unchanged; moving on requires a separate
                // advanceSource call.
                return true;
            } else {
                //load finished
                LogEvvitra.e(this.logTag + " checkFailAdapterIsFinished  load all code=" + code + "  desc=" + msg);
                LogEvvitra.e(this.logTag + " checkFailAdapterIsFinished  load all isTimeOut=" + isTimedOut());
                checkLoadResult(false, false);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
        // False is also returned when an exception was caught, even if sources remain.
        return false;
    }

    /**
     * No bounds check is made; moving past the last index makes getCurrentSource return null, so
     * the load methods then do nothing.
     */
    public void advanceSource() {
        currentIndex++;
    }

    /**
     * Returns the source at the current index, or null when the index is past the list.
     */
    public AdPlatform getCurrentSource() {
        try {
            LogEvvitra.e(this.logTag + " getCurrentSource sdkCurrent=" + currentIndex + " baseAdSourceDataList.size()=" + adSources.size());
            // This is currentIndex < size. Example: with 3 sources, index 2 returns the third
            // source and index 3 returns null.
            if (this.currentIndex + 1 <= adSources.size()) {
                return adSources.get(this.currentIndex);
            }
        } catch (Throwable throwable) {
            // Any exception, such as a null adSources reaching size() in the log line above, ends
            // in a null return.
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
        return null;
    }

    /**
     * Returns true while sources remain; otherwise finishes loading and returns false.
     */
    public boolean checkNotFinished() {
        // Makes the same decision as onAdapterFailed but records no failed source, and passes true
        // as the second checkLoadResult flag.
        try {
            if (this.hasUnfinishedAdapter()) {
                //not load finished
                LogEvvitra.e(this.logTag + " checkAdapterIsNotFinished not load all");
                return true;
            } else {
                //load finished
                LogEvvitra.e(this.logTag + " checkAdapterIsNotFinished load all  isTimeOut=" + isTimedOut());
                // Only reached at the last index, after hasUnfinishedAdapter has already called
                // setLoadAllFinished.
                checkLoadResult(false, true);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
        return false;
    }

    /**
     * Synchronized on this instance. It returns false only when currentIndex is exactly the last
     * index, for example index 2 of 3 sources; index 1 returns true.
     */
    public synchronized boolean hasUnfinishedAdapter() {
        try {
            LogEvvitra.e(this.logTag + " (null!=baseAdSourceDataList)=" + (null != adSources));
            if (null != this.adSources && this.adSources.size() > 0) {
                LogEvvitra.e(this.logTag + " isNotFinishedAdapter sdkCurrent=" + currentIndex + " isNotFinishedAdapter.size=" + adSources.size());
                //is last
                int sdkCurrentNext = currentIndex + 1;
                // Only equality is tested, so an index already past the last source, such as 3 of
                // 3, also yields true.
                if (sdkCurrentNext == adSources.size()) {
                    // mark all sources as loaded
                    setLoadAllFinished();
                    LogEvvitra.e(this.logTag + "isNotFinishedAdapter is  last");
                    return false;
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
        // True is also returned for a null or empty list and when an exception was caught.
        return true;
    }

    /**
     * Keeps the highest-priced source offered so far as successSource, and sets loadStarted
     * according to how many sources have been offered.
     */
    public void setMaxPriceAdapter(AdPlatform currentProxy) {
        if (null == currentProxy) {
            // A null candidate changes neither successSource nor loadStarted.
            return;
        }
        try {
            LogEvvitra.e(this.logTag + " setMaxPriceAdAdapter (null == endBaseAdSourceData)=" + (null == successSource));
            if (null == successSource) {
                successSource = currentProxy;
                // loadStarted is true only while a single source has been offered since
                // successSource was last null.
                loadStarted = true;
            } else {
                LogEvvitra.e(this.logTag + " setMaxPriceAdAdapter exchange endBaseAdSourceData.getPrice()=" + successSource.getPrice() + " currentProxy.getPrice()=" + currentProxy.getPrice());
                // Only a strictly higher price replaces the current winner. Example: prices 5,
                // then 8, then 8 leave the first 8 as winner, because the tie keeps the earlier
                // source.
                if (currentProxy.getPrice() > successSource.getPrice()) {
                    LogEvvitra.e(this.logTag + " setMaxPriceAdAdapter exchange");
                    successSource = currentProxy;
                }
                // Set to false once a second source arrives, whether or not that source won.
                loadStarted = false;
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Reports a lost bid for the current successSource with the given price, second-price source
     * and loss reason. The adapter itself is not notified on this path.
     */
    @Override
    public void notifyWinPriceFailure(double v, EvvitraBidderSource secPrice, EvvitraLossReason lossReason) {
        try {
            LogEvvitra.e(this.logTag + " notifyWinPriceFailure price=" + v);
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyWinPriceFailure price=" + v);
                // The failure event carries successSource's config and bid info alongside the
                // values passed in.
                EvvitraADEventManager.submitBidFail(successSource.getAdConfig(), v, successSource.getBidInfo(), secPrice, lossReason);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }


    /**
     * Reports a won feed bid: submitBidSuccess gets successSource's own price and bid info
     * together with v and secPrice, then the adapter is told.
     */
    @Override
    public void notifyFeedWinPrice2(double v, EvvitraBidderSource secPrice) {
        try {
            LogEvvitra.e(this.logTag + " notifyFeedWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyFeedWinPrice AdAdapter=" + successSource.getPlatform() + "getName=" + successSource.getAdapter().getClass().getName());
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                // loadStarted is forwarded as-is, so the adapter learns whether successSource was
                // the only source offered to setMaxPriceAdapter.
                successSource.getAdapter().notifyFeedWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Splash win report, following the same event-then-adapter order as the feed version.
     */
    @Override
    public void notifySplashWinPrice2(double v, EvvitraBidderSource secPrice) {
        try {
            LogEvvitra.e(this.logTag + " notifySplashWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifySplashWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                successSource.getAdapter().notifySplashWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Draw win report; the log line names the platform and the adapter class.
     */
    @Override
    public void notifyDrawWinPrice2(double v, EvvitraBidderSource secPrice) {
        try {
            LogEvvitra.e(this.logTag + " notifyDrawWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyDrawWinPrice AdAdapter=" + successSource.getPlatform() + "getName=" + successSource.getAdapter().getClass().getName());
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                successSource.getAdapter().notifyDrawWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Banner win report; nothing happens without a successSource that has an adapter.
     */
    @Override
    public void notifyBannerWinPrice2(double v, EvvitraBidderSource secPrice) {
        try {
            LogEvvitra.e(this.logTag + " notifyBannerWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyBannerWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                successSource.getAdapter().notifyBannerWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Interstitial win report. Its first log line sits outside the try block, unlike the other win
     * reports.
     */
    @Override
    public void notifyInterstitialWinPrice2(double v, EvvitraBidderSource secPrice) {
        LogEvvitra.e(this.logTag + " notifyInterstitialWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
        try {
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyInterstitialWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                // The adapter is notified only after the success event has been submitted.
                successSource.getAdapter().notifyInterstitialWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void requestInterstitial(AdLoadCallback adLoadCallback, AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            loadInterstitial(adLoadCallback);
        }
    }

    public void requestSplash(AdLoadCallback adLoadCallback, AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            loadSplash(adLoadCallback);
        }
    }

    public void requestFeed(AdLoadCallback adLoadCallback, AdEventListener adEventListener) {
        this.loadListener = adEventListener;
        if (!removeLimitedSources()) {
            this.currentIndex = 0;
            loadFeed(adLoadCallback);
        }
    }

    /**
     * Shows the winning interstitial, submitting the trigger event first; it is a silent no-op
     * when nothing has won.
     */
    @Override
    public void showInterstitial(Activity activity) {
        try {
            LogEvvitra.e(this.logTag + " showInterstitial ");
            if (null != this.successSource && null != this.successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " showInterstitial AdAdapter");
                EvvitraADEventManager.submitTrigger(this.successSource.getAdConfig());
                this.successSource.getAdapter().showInterstitialAD(activity);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Adds nothing to BaseAdSource's reset; in particular it does not set currentIndex back to 0,
     * which the request methods do instead.
     */
    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Reward video win report: the success event uses successSource's price, then the adapter
     * receives the loadStarted flag.
     */
    @Override
    public void notifyRewardVideoWinPrice2(double v, EvvitraBidderSource secPrice) {
        try {
            LogEvvitra.e(this.logTag + " notifyRewardVideoWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(this.logTag + " notifyRewardVideoWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdConfig(), successSource.getPrice(), successSource.getBidInfo(), v, secPrice);
                successSource.getAdapter().notifyRewardVideoWinPrice(loadStarted);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

}
