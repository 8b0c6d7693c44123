/*
 * Sends one ad request of a single format (native, banner, reward video, draw, feed, interstitial
 * or splash) to every configured source at once and keeps the highest bidder as the winner. Each
 * load method initializes each source's adapter and starts its load. Bidding results go to
 * onAdapterFailed or setMaxPriceAdapter, which update the inherited successSource and loadStarted
 * fields. Both end in checkLoadResult once hasUnfinishedAdapter finds no source left in state 0.
 * Bidding outcomes count only while isLoadInProgress() is true, and display, click, close and
 * render events pass on only once isLoadAllFinished2() is true. The show and notify...WinPrice3
 * methods read successSource, so they do nothing until some source has succeeded.
 */
package cn.evvitra.ad.inland.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.BaseAdAdapter;
import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.adapter.EvvitraLossReason;
import cn.evvitra.ad.inland.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.inland.base.bid.EvvitraBiddingRewardVideoListener;
import cn.evvitra.ad.inland.base.init.EvvitraMediaInitCallback;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterInitConfig;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeADSourceLoadListener;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.base.natives.EvvitraNativesAdVideoListener;
import cn.evvitra.ad.inland.base.util.config.EvvitraAdBaseError;
import cn.evvitra.ad.inland.base.util.event.EvvitraADEventManager;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

import java.util.ArrayList;

/**
 * 广告适配器代理，同时请求同一类型的多个广告源，并选出价格最高的那个
 */
public final class MultiAdapterLoader extends BaseAdSource {

    /**
     * Fully qualified name of this class, used as the prefix of every log line written here so
     * messages from the different load paths can be told apart in one log stream.
     */
    public final String className = MultiAdapterLoader.class.getName();

    /**
     * Holds no state of its own. The context, activity, source list, winner and listener that the
     * methods below read are all inherited from BaseAdSource.
     */
    public MultiAdapterLoader(Context context, Activity activity, ArrayList<AdPlatform> list) {
        super(context, activity, list);
    }

    /**
     * Static accessor for a loader's className field. A null loader throws NullPointerException
     * here, because nothing guards the dereference.
     */
    public static String getClassName(MultiAdapterLoader loader) {
        return loader.className;
    }

    /**
     * Splash 开屏广告获胜时触发通知的扩展方法
     *
     * @param win_price 胜者价格
     * @param adapter_s EvvitraBidderSource
     */
    @Override
    public final void notifySplashWinPrice3(double win_price, EvvitraBidderSource adapter_s) {
        // Reports the recorded winner as a bid success. It pairs the winner's own config, price
        // and event parameters with the win_price and bidder passed in, then calls the winning
        // adapter's notifySplashWinPrice with loadStarted. That flag is true only if the latest
        // setMaxPriceAdapter call found no earlier winner. For example, successes at 30 then 50
        // leave it false even though the 50 source holds the win.
        try {

            LogEvvitra.e(className + " notifySplashWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            // Both checks matter. successSource stays null until a source reaches a bidding
            // success, and a recorded source can still hold a null adapter, which would otherwise
            // throw on the notify call.
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifySplashWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , win_price
                        , adapter_s
                );
                // The event is submitted before the adapter is notified, so the event is still
                // recorded if the adapter call throws. Either exception ends up in the catch
                // below.
                successSource.getAdapter().notifySplashWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            // A Throwable from event submission or from the adapter is not passed to the caller.
            // It is handed to upLoadCatchException, so a splash win notification never interrupts
            // the calling flow.
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 激励广告调用展示等方法
     *
     * @param activity 用于展示的Activity上下文
     */
    @Override
    public final void showRewardVideo(Activity activity) {
        // Shows the winning reward video in the given activity. Without a recorded winner, or with
        // a winner whose adapter is null, the call only logs and returns.
        try {
            LogEvvitra.e(className + " showRewardVideo");
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " showRewardVideo Adapter");
                // The trigger event is recorded here at show time. The reward video onAdExposure
                // handler below submits only the impression, so for this format this is the one
                // place a trigger is reported.
                EvvitraADEventManager.submitTrigger(successSource.getAdapterADConfig());
                successSource.getAdapter().showRewardVideoAD(activity);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * Splash开屏广告调用展示等方法
     *
     * @param viewGroup 用于展示的容器
     */
    @Override
    public final void showSplash(ViewGroup viewGroup) {
        // Hands the splash ad of the recorded winner to the given container. Like the other show
        // methods, it only logs when no source has won yet.
        try {
            LogEvvitra.e(className + " showSplash");
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " showSplash Adapter");
                EvvitraADEventManager.submitTrigger(successSource.getAdapterADConfig());
                // The trigger is submitted before showSplashAD. The splash onAdExposure handler
                // submits only the impression, so the trigger for splash comes from this call
                // alone.
                successSource.getAdapter().showSplashAD(viewGroup);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 加载原生广告
     *
     * @param eventListener 广告内容加载结果回调
     */
    public final void loadNative(AdEventListener eventListener) {
        // Replaces any listener left from an earlier load on this same instance. It is set before
        // any source is contacted.
        this.loadListener = eventListener;
        // A true result skips the whole load. No source is contacted, no request events are
        // submitted, and clearAdLimitStrategy is not reached.
        boolean isLimi = removeLimitedSources();
        if (!isLimi) {
            // The loop re-reads adSources.size() on every pass, and each pass has its own try. An
            // exception thrown while setting up one source is reported, and the following sources
            // are still requested.
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    // Null entries are skipped without any state change. hasUnfinishedAdapter also
                    // ignores null entries, so they never hold up completion of the request.
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        // A source with no adapter is marked failed (state 2) at once.
                        // onAdapterFailed then checks the whole list, so if every other source has
                        // already left state 0, this skipped source is the one that completes the
                        // request.
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    // A source with no source data is failed the same way as one with no adapter,
                    // before any config is read or any request event is submitted for it.
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    // The request config captured here is reused by every event this source
                    // reports later: fill, bid, render, click, close and impression all go out
                    // against it.
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loadNative load  plat=" + platform.getPlatformName()+" "+platform);
                    // Initialization and loading are issued back to back. loadNativeAD is called
                    // right after initialize returns rather than from onSuccess, and an init
                    // failure is only logged. A source whose init fails still gets a load request.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                // Only logging happens on init failure. The source's load state is
                                // not touched here, so completion still depends on the load
                                // listener below reporting a result.
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    // One request event goes out per source that passed the adapter and
                    // source-data checks. Skipped sources produce a failure through
                    // onAdapterFailed but no request event.
                    EvvitraADEventManager.submitReq(config);
                    // Native loads report the ad object on success and also receive bid-outcome
                    // callbacks. The listener separates two phases: load results count while
                    // isLoadInProgress() is true, and lifecycle events count once
                    // isLoadAllFinished2() is true.
                    adapter.loadNativeAD(context, config, new EvvitraNativeADSourceLoadListener() {
                        /**
                         * 竞价成功  返回胜者
                         */
                        @Override
                        public void notifyWinPrice(double win_price, EvvitraBidderSource adapter_s) {
                            // Bid outcomes are reported only after the request has finished. The
                            // bid success carries this source's stored price together with the
                            // supplied win_price and bidder.
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  notifyWinPrice isNotFinished=" + isLoadInProgress());
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitBidSuccess(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                            , win_price
                                            , adapter_s
                                    );
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        /**
                         * 竞价失败 返回胜者
                         */
                        @Override
                        public void notifyWinPriceFailure(double win_price, EvvitraBidderSource adapter_s, EvvitraLossReason lossReason) {
                            try {
                                // The logged price is win_price scaled by this source's price
                                // ratio, but the bid-fail event below receives the unscaled
                                // win_price.
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  notifyWinPriceFailure isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * win_price));
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitBidFail(config
                                            , win_price
                                            , platform.getEventParam()
                                            , adapter_s
                                            , lossReason
                                    );
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdLoadFailure(int errorCode, String error) {
                            try {
                                // Every load failure is logged, whether or not it arrives in time.
                                // Only the branch below changes state.
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + " code=" + errorCode + " desc=" + error + "  onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // A failure that arrives after the request has stopped being in
                                // progress is only logged. The source keeps whatever state and
                                // error fields it already had, and no fill-fail event is sent.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(errorCode));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(errorCode);
                                    platform.setErrorMessage(error);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdLoadSuccess(EvvitraNativeAdvert evvitraNativeAd) {
                            try {
                                // The price stays -1 when the ad or its data object is null. That
                                // -1 is what setPrice stores below, so such a source loses to any
                                // winner with a price above -1.
                                double price = -1;
                                if (null != evvitraNativeAd && null != evvitraNativeAd.getEvvitraNativeAdData()) {
                                    price = evvitraNativeAd.getEvvitraNativeAdData().getPrice();
                                    // The ratio-scaled price is truncated to int and written back
                                    // into the ad data, so whoever reads the native ad sees the
                                    // adjusted figure. For example, ratio 0.8 and price 105.5 give
                                    // (int) 84.4 = 84.
                                    int finalPrice = (int) (platform.getPriceRatio() * price);
                                    evvitraNativeAd.getEvvitraNativeAdData().setPrice(finalPrice);
                                }
                                // The logged price is the ratio times the raw price. With a null
                                // data object this logs ratio times -1.
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                if (isLoadInProgress()) {
                                    // State 1 marks this source as finished with success.
                                    // hasUnfinishedAdapter treats it as done from here on.
                                    platform.setLoadSuccessState(1);
                                    // The ad object is attached before setMaxPriceAdapter runs,
                                    // because that call can complete the whole request through
                                    // checkAdaptersFinished. The winner must already hold its ad
                                    // by then.
                                    platform.setNativeAdvert(evvitraNativeAd);
                                    // The platform keeps the unscaled price, so setMaxPriceAdapter
                                    // compares raw prices while the ad data carries the scaled
                                    // one. In the 105.5 example, this source competes at 105.5,
                                    // not 84.
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    // Offers this source as the new highest bidder. This also
                                    // triggers the completion check that may end the request.
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderFailure(EvvitraAdBaseError evvitraAdError) {
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + " code=" + evvitraAdError.getErrorCode() + " desc=" + evvitraAdError.getErrorCode() + "  onAdRenderFailure   isFinished()" + isLoadAllFinished2());
                                // Native render results are reported only to the event manager.
                                // This listener has no user callback to forward them to.
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitRenderFail(config);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess() {
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  onAdRenderSuccess  isFinished()" + isLoadAllFinished2());
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }

                        }

                        @Override
                        public void onClick() {
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  onClick  isLoadAdCallback=" + isLoadAllFinished2());
                                if (isLoadAllFinished2()) {
                                    // The click is recorded with the click type from this source's
                                    // request config, and only once the request has finished.
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onClose() {
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  onClose  isLoadAdCallback=" + isLoadAllFinished2());
                                /**
                                 * 是否可以反馈回调
                                 */
                                if (isLoadAllFinished2()) {
                                    // The close event is sent only once the request has finished.
                                    // A close during loading is logged and dropped.
                                    EvvitraADEventManager.submitClose(config);
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onExposure() {
                            try {
                                LogEvvitra.e(className + " loadNative plat=" + platform.getPlatformName() + "  onExposure  isLoadAdCallback=" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Native exposure submits both the trigger and the impression.
                                    // None of the three show methods in this class (reward video,
                                    // splash, interstitial) covers native ads, so the trigger is
                                    // not recorded anywhere else for this format.
                                    EvvitraADEventManager.submitTrigger(config);
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                    );
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Catches anything thrown while setting up this one source, so the loop
                    // continues with the next source.
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            // Runs once after every source has been issued, and only on the path where
            // removeLimitedSources returned false.
            clearAdLimitStrategy();
        }
    }

    /**
     * 加载Banner广告的方法
     *
     * @param baseEvvitraLoadCallBack 用于接收广告加载成功或失败的回调
     * @param eventListener         广告生命周期监听
     */
    public final void loadBanner(AdLoadCallback baseEvvitraLoadCallBack, final AdEventListener eventListener) {
        // The banner load follows the same per-source setup as loadNative. It also drives the
        // supplied callback with lifecycle events of the finished request.
        this.loadListener = eventListener;
        boolean isLimi = removeLimitedSources();
        // The inverted result of removeLimitedSources gates the whole body. When it returns true,
        // eventListener is stored but nothing else happens.
        if (!isLimi) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    // Adapter and source-data presence are checked in that order. Either missing
                    // value fails the source with state 2 before any init or request event.
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loadBanner load  plat=" + platform.getPlatformName()+" "+platform);
                    // Banner init follows the same fire-and-continue pattern: the load below does
                    // not depend on init succeeding, and init failure is only logged.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + " init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    EvvitraADEventManager.submitReq(config);
                    // The cast runs before loadBannerAD. A callback of another type throws
                    // ClassCastException into the loop's catch, so this source is never requested.
                    // A null callback casts without error.
                    final BannerAdCallback evvitraBidResultListener = (BannerAdCallback) baseEvvitraLoadCallBack;
                    // Banner ads are loaded with the inherited activity, not the context used by
                    // native, reward, draw, feed and splash loads.
                    adapter.loadBannerAD(activity, config, new EvvitraBiddingListener() {
                        @Override
                        public void onAdBiddingFailure(int code, String message) {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + " code=" + code + " desc=" + message + "   onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // A failure counts only while the request is in progress. It then
                                // submits fill-fail with the code as a string, stores the code and
                                // message on the source, and lets onAdapterFailed decide whether
                                // the request is complete.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(code));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(code);
                                    platform.setErrorMessage(message);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdBiddingSuccess(double price) {
                            try {
                                // The logged price is scaled by the source's price ratio, but
                                // nothing stored is scaled. setPrice on the next lines gets the
                                // raw price.
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                if (isLoadInProgress()) {
                                    platform.setLoadSuccessState(1);
                                    // Banner prices arrive as a plain number with no ad object, so
                                    // unlike the native path the ratio is applied to nothing that
                                    // is stored. For example, 50 stays 50 for the comparison in
                                    // setMaxPriceAdapter.
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    // This success may be the last outstanding result, in which
                                    // case setMaxPriceAdapter completes the request.
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + "  onAdExposure  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Banner exposure records the trigger and then the impression
                                    // at this source's stored price, before the callback is told.
                                    EvvitraADEventManager.submitTrigger(config);
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                    );
                                    // The banner callbacks go to baseEvvitraLoadCallBack, so each
                                    // one is guarded by a null check against that reference.
                                    if (null != baseEvvitraLoadCallBack) {
                                        baseEvvitraLoadCallBack.onAdExposure();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + "  onAdClose  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // The close event is submitted before the callback is told,
                                    // and only once the request has finished.
                                    EvvitraADEventManager.submitClose(config);
                                    if (null != baseEvvitraLoadCallBack) {
                                        baseEvvitraLoadCallBack.onAdClose();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }


                        @Override
                        public void onAdClick() {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + "  onAdClick  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // These two log lines record whether the callback and config
                                    // exist before the click is handled.
                                    LogEvvitra.e(className + " " + "loadBanner" + " null != evvitraBidResultListener = " + (null != baseEvvitraLoadCallBack ? true : false));
                                    LogEvvitra.e(className + " " + "loadBanner" + " null != evvitraAdapterADConfig = " + (null != config ? true : false));
                                    // The click event is submitted whenever the request has
                                    // finished. The banner callback hears about it only if
                                    // isClickBackAllowed accepts this config and platform name.
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                    if (null != baseEvvitraLoadCallBack) {
                                        if (isClickBackAllowed(config, platform.getPlatformName())) {
                                            baseEvvitraLoadCallBack.onAdClick();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }

                        }

                        @Override
                        public void onAdRenderFailure(int error, String message) {
                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + " code=" + error + " desc=" + message + "  onAdRenderFailure  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // A render failure is recorded as an event and also passed to
                                    // the callback, wrapped as an EvvitraAdError.
                                    EvvitraADEventManager.submitRenderFail(config);
                                    if (null != baseEvvitraLoadCallBack) {
                                        // The error carries the render-error code and message from
                                        // EvvitraAdBaseError. The platform's own code, as a
                                        // string, and its message go in the last two fields.
                                        baseEvvitraLoadCallBack.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), message));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        // Skip notifications from the banner adapter are ignored entirely: they
                        // are not logged, reported or forwarded.
                        @Override
                        public void onAdSkip() {
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            try {
                                // The log records whether the rendered view is null. The view is
                                // passed to the callback as is, even when null.
                                LogEvvitra.e(className + " " + "loadBanner" + " plat=" + platform.getPlatformName() + "  onAdRenderSuccess  (null == view)=" + (view == null) + " isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                    if (null != baseEvvitraLoadCallBack) {
                                        baseEvvitraLoadCallBack.onAdRenderSuccess(view);
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        // A show failure sends no event to the event manager. It is forwarded only
                        // to the callback, and only after the request has finished.
                        @Override
                        public void onAdShowFailure(int code, String desc) {


                            try {
                                LogEvvitra.e(className + " loadBanner plat=" + platform.getPlatformName() + " code=" + code + " desc=" + desc + "  onAdShowFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    if (null != baseEvvitraLoadCallBack) {
                                        // Builds the error from the literal code 10027 with the
                                        // render-error message. The platform's own code and
                                        // description go in the last two fields.
                                        baseEvvitraLoadCallBack.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(code), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                    });
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            clearAdLimitStrategy();
        }
    }

    /**
     * 加载激励广告的方法
     *
     * @param rewardVideoLoadCallback 接收广告加载成功或失败的回调
     * @param eventListener           广告请求结果回调
     */
    public final void loadRewardVideo(RewardVideoLoadCallback rewardVideoLoadCallback, AdEventListener eventListener) {
        // The reward video load uses the same per-source setup, with a richer listener that also
        // relays playback progress, reward and skip events to the supplied callback.
        this.loadListener = eventListener;
        boolean isLimi = removeLimitedSources();
        // Everything below, including clearAdLimitStrategy, is skipped when removeLimitedSources
        // returns true.
        if (!isLimi) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loadRewardVideo load  plat=" + platform.getPlatformName()+" "+platform);
                    // As in the other formats, init and load are issued back to back. A failed
                    // init is logged and the load still goes ahead.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    EvvitraADEventManager.submitReq(config);
                    // The cast runs before loadRewardVideoAD, so a callback that is not a
                    // RewardVideoCallbacks aborts this source's request into the loop's catch.
                    final RewardVideoCallbacks listener = (RewardVideoCallbacks) rewardVideoLoadCallback;
                    // Reward videos load with the inherited context. Display later goes through
                    // showRewardVideo with a caller-supplied activity.
                    adapter.loadRewardVideoAD(context, config, new EvvitraBiddingRewardVideoListener() {
                        @Override
                        public void onAdBiddingFailure(int code, String message) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + " code=" + code + " desc=" + message + "  onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // Only in-progress failures change state. A late failure leaves a
                                // source that already succeeded, or already won, untouched.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(code));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(code);
                                    platform.setErrorMessage(message);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdBiddingSuccess(double price) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                // A success stores state 1 and the raw price, reports the fill,
                                // then offers the source as winner.
                                if (isLoadInProgress()) {
                                    platform.setLoadSuccessState(1);
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdClick    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                    // Click reporting is split: the event is always submitted once
                                    // finished, but the listener gets onAdClick only if
                                    // isClickBackAllowed approves this config and platform.
                                    if (null != listener) {
                                        if (isClickBackAllowed(config, platform.getPlatformName())) {
                                            listener.onAdClick();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdClose    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // The close event comes before the listener call, so it is
                                    // recorded even if the listener throws.
                                    EvvitraADEventManager.submitClose(config);
                                    if (null != listener) {
                                        listener.onAdClose();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdExposure    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Only the impression is submitted here. The reward video
                                    // trigger is recorded by showRewardVideo.
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam());
                                    if (null != listener) {
                                        listener.onAdExposure();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdPlayFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdPlayFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    if (null != listener) {
                                        // The play error uses the reward-video-play code and
                                        // message from EvvitraAdBaseError, with the platform's
                                        // code and description appended.
                                        listener.onAdPlayFailure(new EvvitraAdError(EvvitraAdBaseError.AD_REWARD_VIDEO_PLAY_ERROR.getErrorCode(), EvvitraAdBaseError.AD_REWARD_VIDEO_PLAY_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdRenderFailure  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // A render failure after completion is recorded and then
                                    // passed to the listener with the render-error code and
                                    // message.
                                    EvvitraADEventManager.submitRenderFail(config);
                                    if (null != listener) {
                                        listener.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdRenderSuccess    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                    if (null != listener) {
                                        listener.onAdRenderSuccess();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        // The reward callback is forwarded only after the request has finished. No
                        // event is submitted for it.
                        @Override
                        public void onAdReward() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdReward    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    if (null != listener) {
                                        listener.onAdReward();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdShowFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdShowFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    if (null != listener) {
                                        listener.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdVideoPlayComplete() {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdVideoPlayComplete    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    if (null != listener) {
                                        listener.onAdVideoPlayComplete();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        // Progress ticks are only logged. They are neither gated on completion nor
                        // forwarded to the listener, so callers never see current/total.
                        @Override
                        public void onAdVideoPlaying(int current, int total) {
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdVideoPlaying  current=" + current + " total=" + total);
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdVideoSkip() {
                            // A video skip is forwarded to the listener's onAdVideoSkip once the
                            // request has finished. No event is recorded for it.
                            try {
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdVideoSkip    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    if (null != listener) {
                                        listener.onAdVideoSkip();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdVideoStart() {
                            try {
                                // Video start is forwarded only once finished and has no event of
                                // its own.
                                LogEvvitra.e(className + " loadRewardVideo plat=" + platform.getPlatformName() + "  onAdVideoStart    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    if (null != listener) {
                                        listener.onAdVideoStart();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            clearAdLimitStrategy();
        }
    }

    /**
     * 加载Draw广告的方法
     *
     * @param drawADCallBack  接收广告加载成功或失败的回调
     * @param eventListener   广告请求结果回调
     * @param videoAdListener 广告播放进度与状态回调
     */
    public final void loadDraw(DrawAdCallback drawADCallBack, AdEventListener eventListener, EvvitraNativesAdVideoListener videoAdListener) {
        // The draw load follows the same setup. Its init and bidding callbacks are built as
        // DrawInitCallback and DrawBiddingListener objects that receive this loader, instead of
        // anonymous classes.
        this.loadListener = eventListener;
        boolean isLimi = removeLimitedSources();
        // When removeLimitedSources returns true, neither the loop nor clearAdLimitStrategy runs.
        if (!isLimi) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loaDraw load  plat=" + platform.getPlatformName()+" "+platform);
                    // DrawInitCallback gets this loader, the platform and the adapter. Its result
                    // does not delay the loadDrawAD call two lines below.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new DrawInitCallback(this, platform, adapter));
                    EvvitraADEventManager.submitReq(config);
                    // The request event is already submitted before this call. videoAdListener is
                    // passed straight to the adapter, so its calls are not filtered through
                    // isLoadInProgress or isLoadAllFinished2 by this class.
                    adapter.loadDrawAD(context, config, new DrawBiddingListener(this, platform, config, drawADCallBack), videoAdListener);
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            // Runs after every draw source has been issued, and only on the path where
            // removeLimitedSources returned false.
            clearAdLimitStrategy();
        }
    }

    /**
     * 释放广告资源
     */
    @Override
    public final void release() {
        // Adds nothing to the base class release. It is overridden only so that it can be declared
        // final here.
        super.release();
    }

    /**
     * 信息流获胜时触发通知的扩展方法
     *
     * @param win_price 胜者价格
     * @param adapter_s EvvitraBidderSource
     */
    @Override
    public final void notifyFeedWinPrice3(double win_price, EvvitraBidderSource adapter_s) {
        // Same sequence as the splash variant: a bid-success event for successSource, then
        // notifyFeedWinPrice on its adapter with loadStarted.
        try {

            LogEvvitra.e(className + " notifyFeedWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyFeedWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , win_price
                        , adapter_s
                );
                // The adapter is told through the flag whether the latest setMaxPriceAdapter call
                // found no earlier winner (true) or saw at least one earlier success (false).
                successSource.getAdapter().notifyFeedWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 调用展示插全屏广告的方法
     *
     * @param activity 用于展示的Activity上下文
     */
    @Override
    public final void showInterstitial(Activity activity) {
        // Shows the winning interstitial in the given activity. Without a winner, or with a winner
        // whose adapter is null, nothing is shown.
        try {
            LogEvvitra.e(className + " showInterstitial ");
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " showInterstitial AdAdapter");
                // The interstitial trigger is recorded here. The interstitial onAdExposure handler
                // submits only the impression.
                EvvitraADEventManager.submitTrigger(successSource.getAdapterADConfig());
                successSource.getAdapter().showInterstitialAD(activity);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    /**
     * 适配器失败回调处理
     *
     * @param adPlatform 加载失败的广告源
     */
    public final void onAdapterFailed(AdPlatform adPlatform) {
        // Records the failed source through setFailSource, then checks whether any source is still
        // in state 0. For example, with sources A, B and C, B succeeds at 40 while C is pending,
        // so nothing completes. When C then fails, this call finds no state 0 and runs
        // checkLoadResult(false, false), even though B is the recorded winner.
        try {
            setFailSource(adPlatform);
            // hasUnfinishedAdapter has a side effect: when it returns false it has already called
            // setLoadAllFinished. The request is therefore marked finished before checkLoadResult
            // runs.
            if (!hasUnfinishedAdapter()) {
                LogEvvitra.e(className + " checkAdapterIsFinished  currentProxy loadFinishedAdapter=true isTimeOut=" + isTimedOut());
                // The second argument is false on this path and true in checkAdaptersFinished.
                // That flag is the only difference between the two completion calls.
                checkLoadResult(false, false);
            } else {
                LogEvvitra.e(className + " checkAdapterIsFinished  currentProxy loadFinishedAdapter=false");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * 加载信息流广告
     *
     * @param baseEvvitraLoadCallBack 接收广告加载成功或失败的回调
     * @param eventListener         广告请求结果回调
     */
    public final void loadFeed(AdLoadCallback baseEvvitraLoadCallBack, AdEventListener eventListener) {
        // The feed load uses the same setup as banner, with a FeedAdCallback receiving lifecycle
        // events after completion.
        this.loadListener = eventListener;
        boolean isLimi = removeLimitedSources();
        // A true result from removeLimitedSources leaves loadListener set but starts no feed
        // source.
        if (!isLimi) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loadFeed load  plat=" + platform.getPlatformName()+" "+platform);
                    // Init runs with the application from EvvitraSDkManager rather than this
                    // loader's context. The load itself uses the context.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + "  init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    EvvitraADEventManager.submitReq(config);
                    // The cast runs before loadFeedAD, so a callback of another type stops this
                    // source's request in the loop's catch.
                    final FeedAdCallback evvitraBidResultListener = (FeedAdCallback) baseEvvitraLoadCallBack;
                    adapter.loadFeedAD(context, config, new EvvitraBiddingListener() {
                        @Override
                        public void onAdBiddingFailure(int code, String message) {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + " code=" + code + " desc=" + message + "  onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // Late failures are only logged. In time, the failure submits
                                // fill-fail, stores the code and message, and may complete the
                                // request.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(code));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(code);
                                    platform.setErrorMessage(message);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdBiddingSuccess(double price) {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                // A success counts only while in progress, so a source answering
                                // after completion never becomes the winner.
                                if (isLoadInProgress()) {
                                    platform.setLoadSuccessState(1);
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + "  onAdClick  isLoadAdCallback=" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    /**
                                     * 是否可以反馈回调
                                     */
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                    // The click event above is recorded regardless. The callback
                                    // is told only when it exists and isClickBackAllowed accepts
                                    // this config and platform name.
                                    if (null != evvitraBidResultListener) {
                                        if (isClickBackAllowed(config, platform.getPlatformName())) {
                                            evvitraBidResultListener.onAdClick();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }

                        }

                        @Override
                        public void onAdClose() {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + "  onAdClose  isLoadAdCallback=" + isLoadAllFinished2());
                                /**
                                 * 是否可以反馈回调
                                 */
                                if (isLoadAllFinished2()) {
                                    // The close event goes out before the callback, and both wait
                                    // until the request has finished.
                                    EvvitraADEventManager.submitClose(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdClose();
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        // Feed skip notifications are ignored: they are not logged, reported or
                        // forwarded.
                        @Override
                        public void onAdSkip() {
                        }

                        @Override
                        public void onAdExposure() {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + "  onAdExposure  isLoadAdCallback=" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Feed exposure records the trigger and the impression, as
                                    // banner and native do. None of the show methods in this class
                                    // handles feed ads.
                                    EvvitraADEventManager.submitTrigger(config);
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                    );
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdExposure();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }


                        @Override
                        public void onAdRenderFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdRenderFailure   isFinished()" + isLoadAllFinished2());
                                // Render failures before completion are only logged. After
                                // completion they are recorded and wrapped with the render-error
                                // code.
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitRenderFail(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            try {
                                LogEvvitra.e(className + " " + "loadFeed" + " plat=" + platform.getPlatformName() + "  onAdRenderSuccess  (null == view)=" + (view == null) + " isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // The render-success event is submitted before the callback
                                    // receives the rendered view.
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                    evvitraBidResultListener.onAdRenderSuccess(view);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdShowFailure(int code, String desc) {
                            try {
                                LogEvvitra.e(className + " loadFeed plat=" + platform.getPlatformName() + " code=" + code + " desc=" + desc + "  onAdShowFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // After the cast, baseEvvitraLoadCallBack and
                                    // evvitraBidResultListener are the same reference, so this
                                    // check guards the call on the next line.
                                    if (null != baseEvvitraLoadCallBack) {
                                        evvitraBidResultListener.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(code), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                    });
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            clearAdLimitStrategy();
        }
    }

    /**
     * 激励广告获胜时触发通知的方法
     *
     * @param winPrice 最高价格
     * @param winner   EvvitraBidderSource
     */
    @Override
    public final void notifyRewardVideoWinPrice3(double winPrice, EvvitraBidderSource winner) {
        // Reward video variant of the win notification. It submits a bid success for successSource
        // and calls notifyRewardVideoWinPrice on its adapter with loadStarted.
        try {

            LogEvvitra.e(className + " notifyRewardVideoWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyRewardVideoWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , winPrice
                        , winner
                );
                // loadStarted reflects only the latest setMaxPriceAdapter call. It is true if that
                // call found no earlier winner and false otherwise, whichever source won.
                successSource.getAdapter().notifyRewardVideoWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 设置最大价格的广告适配器。
     *
     * @param adapterProxy 当前的广告适配器代理对象
     */
    public final void setMaxPriceAdapter(AdPlatform adapterProxy) {

        // Takes a source that just reported a bidding success and keeps whichever source has the
        // highest stored price. For example: A at 40 becomes successSource and sets loadStarted
        // true. B at 40 does not replace A, because only a strictly higher price wins. C at 55
        // replaces A. Both B and C set loadStarted false. A null argument returns before any
        // logging or completion check.
        if (null == adapterProxy) return;
        try {

            LogEvvitra.e(className + " setMaxPriceAdAdapter (null == endBaseAdSourceData)=" + (null == successSource));
            // The first success is kept without comparison. This is the only place loadStarted
            // becomes true.
            if (null == successSource) {
                successSource = adapterProxy;
                loadStarted = true;
            } else {
                LogEvvitra.e(className + " setMaxPriceAdAdapter currentProxy.getPrice()=" + adapterProxy.getPrice() + " endBaseAdSourceData.getPrice()=" + successSource.getPrice());
                //不是第一个再进行比较
                if (adapterProxy.getPrice() > successSource.getPrice()) {
                    LogEvvitra.e(className + " setMaxPriceAdAdapter exchange currentProxy.getPrice()=" + adapterProxy.getPrice() + " endBaseAdSourceData.getPrice()=" + successSource.getPrice());
                    // Replacement keeps the earlier source on ties, so the order in which equal
                    // bids arrive decides the winner.
                    successSource = adapterProxy;
                }
                // Cleared on every success after the first, whether or not this source took the
                // lead.
                loadStarted = false;
            }
            // The completion check runs after every success. The last source to leave state 0,
            // through success here or failure in onAdapterFailed, is the one that ends the
            // request.
            checkAdaptersFinished();
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    /**
     * 加载插屏广告
     *
     * @param baseEvvitraLoadCallBack 接收广告加载成功或失败的回调
     * @param eventListener         广告请求结果回调
     */
    public final void loadInterstitial(AdLoadCallback baseEvvitraLoadCallBack, AdEventListener eventListener) {
        // The interstitial load mirrors banner: it loads with the activity and casts the callback
        // to InterstitialAdCallback.
        this.loadListener = eventListener;
        boolean isLimi = removeLimitedSources();
        // When removeLimitedSources returns true, no interstitial source is started and
        // clearAdLimitStrategy is skipped.
        if (!isLimi) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " getInterstitialAdData load  plat=" + platform.getPlatformName()+" "+platform);
                    // The init result is not awaited. A failure is only logged, and the load
                    // request below still goes out.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + "  init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    EvvitraADEventManager.submitReq(config);
                    // The cast comes before loadInterstitialAD, so a mismatched callback type
                    // prevents this source's request through the loop's catch.
                    final InterstitialAdCallback evvitraBidResultListener = (InterstitialAdCallback) baseEvvitraLoadCallBack;
                    // Interstitials, like banners, are requested with the inherited activity
                    // rather than the context.
                    adapter.loadInterstitialAD(activity, config, new EvvitraBiddingListener() {
                        @Override
                        public void onAdBiddingFailure(int code, String message) {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + " code=" + code + " desc=" + message + "  onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // Only in-progress failures mark the source failed and may
                                // complete the request. Later ones leave state unchanged.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(code));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(code);
                                    platform.setErrorMessage(message);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdBiddingSuccess(double price) {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                // An in-time success stores state 1 and the raw price, then
                                // competes in setMaxPriceAdapter.
                                if (isLoadInProgress()) {
                                    platform.setLoadSuccessState(1);
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + "  onAdClick    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // The click event goes out whenever the request has finished.
                                    // isClickBackAllowed decides only whether the callback is
                                    // told.
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                    if (null != evvitraBidResultListener) {
                                        if (isClickBackAllowed(config, platform.getPlatformName())) {
                                            evvitraBidResultListener.onAdClick();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + "  onAdClose   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitClose(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdClose();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + "  onAdExposure    isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Only the impression is recorded here, at this source's
                                    // stored price. The trigger comes from showInterstitial.
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                    );
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdExposure();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }


                        @Override
                        public void onAdRenderFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdRenderFailure   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // The render failure event and the wrapped callback error are
                                    // both sent only once the request has finished.
                                    EvvitraADEventManager.submitRenderFail(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            try {
                                LogEvvitra.e(className + " " + "getInterstitialAdData" + " plat=" + platform.getPlatformName() + "  onAdRenderSuccess  (null == view)=" + (view == null) + " isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // The render-success event precedes the callback, which
                                    // receives the rendered view.
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdRenderSuccess(view);
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdShowFailure(int code, String desc) {
                            try {
                                LogEvvitra.e(className + " getInterstitialAdData plat=" + platform.getPlatformName() + " code=" + code + " desc=" + desc + "  onAdShowFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // A show failure produces no event here, only a callback built
                                    // on the literal code 10027.
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(code), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        // Interstitial skip notifications are ignored: they are not logged,
                        // reported or forwarded.
                        @Override
                        public void onAdSkip() {

                        }
                    });
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
            }
            clearAdLimitStrategy();
        }
    }

    /**
     * 用于通知竞争广告轮播图的获胜价格。
     *
     * @param winPrice 胜者价格
     * @param winner   EvvitraBidderSource
     */
    @Override
    public final void notifyBannerWinPrice3(double winPrice, EvvitraBidderSource winner) {
        // Banner variant of the win notification. It submits a bid success for successSource and
        // calls notifyBannerWinPrice with loadStarted.
        try {

            LogEvvitra.e(className + " notifyBannerWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyBannerWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , winPrice
                        , winner
                );
                // This runs only after the bid-success event was submitted for the same winner.
                successSource.getAdapter().notifyBannerWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }


    /**
     * 加载开屏广告
     *
     * @param baseEvvitraLoadCallBack 接收广告加载成功或失败的回调
     * @param eventListener         广告请求结果回调
     */
    public final void loadSplash(AdLoadCallback baseEvvitraLoadCallBack, AdEventListener eventListener) {
        // The splash load follows the same setup and is the one format here whose skip callback is
        // forwarded. It also logs entry and exit.
        this.loadListener = eventListener;
        LogEvvitra.e(className + " loadSplashload = loadSplash =");
        // The result of removeLimitedSources is used inline. A true result skips the loop and the
        // clear step but still reaches the closing log line.
        if (!removeLimitedSources()) {
            for (int i = 0; i < adSources.size(); i++) {
                try {
                    final AdPlatform platform = adSources.get(i);
                    if (null == platform) {
                        continue;
                    }
                    BaseAdAdapter adapter = platform.getAdapter();
                    if (null == adapter) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    if (null == platform.getSourceData()) {
                        platform.setLoadSuccessState(2);
                        onAdapterFailed(platform);
                        continue;
                    }
                    EvvitraAdapterADConfig config = platform.getAdapterADConfig();//平台请求广告配置
                    EvvitraAdapterInitConfig init_config = platform.getAdapterInitConfig();//平台初始化配置
                    LogEvvitra.e(className + " loadSplashload  plat=" + platform.getPlatformName()+" "+platform);
                    // As elsewhere, init completion does not gate the load. Init failure only
                    // produces a log line.
                    adapter.initialize(EvvitraSDkManager.getInstance().getApplication(), init_config, new EvvitraMediaInitCallback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String errormsg) {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  init adapter " + adapter.getNetworkName() + " fail:" + errormsg);
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                    EvvitraADEventManager.submitReq(config);
                    // The cast comes before loadSplashAD, so a callback that is not a
                    // SplashAdCallback sends this source's setup into the loop's catch.
                    final SplashAdCallback evvitraBidResultListener = (SplashAdCallback) baseEvvitraLoadCallBack;
                    // Splash ads are requested with the context. Display happens later through
                    // showSplash with a caller-supplied container.
                    adapter.loadSplashAD(context, config, new EvvitraBiddingListener() {
                        @Override
                        public void onAdBiddingFailure(int code, String message) {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + " code=" + code + " desc=" + message + "  onAdBiddingFailure  isNotFinished=" + isLoadInProgress());
                                // A failure counts only while the request is in progress. It then
                                // records fill-fail, stores the error and may complete the
                                // request.
                                if (isLoadInProgress()) {
                                    EvvitraADEventManager.submitFillFail(config, String.valueOf(code));
                                    platform.setLoadSuccessState(2);
                                    platform.setErrorCode(code);
                                    platform.setErrorMessage(message);
                                    onAdapterFailed(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdBiddingSuccess(double price) {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  onAdBiddingSuccess isNotFinished=" + isLoadInProgress() + " price=" + (platform.getPriceRatio() * price));
                                // An in-time success stores the raw price and competes for the
                                // win. A late success is ignored apart from the log.
                                if (isLoadInProgress()) {
                                    platform.setLoadSuccessState(1);
                                    platform.setPrice(price);
                                    EvvitraADEventManager.submitFillSuccess(config, platform.getEventParam());
                                    setMaxPriceAdapter(platform);
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  onAdClick   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // The click is always recorded once finished. The splash
                                    // callback receives it only when isClickBackAllowed approves
                                    // this config and platform name.
                                    EvvitraADEventManager.submitClick(config, config.getEvvitraADClickType());
                                    if (null != evvitraBidResultListener) {
                                        if (isClickBackAllowed(config, platform.getPlatformName())) {
                                            evvitraBidResultListener.onAdClick();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(e);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  onAdClose   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    EvvitraADEventManager.submitClose(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdClose();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  onAdExposure   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Splash exposure submits only the impression. The trigger is
                                    // recorded by showSplash.
                                    EvvitraADEventManager.submitImp(config
                                            , platform.getPrice()
                                            , platform.getEventParam()
                                    );
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdExposure();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }


                        @Override
                        public void onAdRenderFailure(int error, String desc) {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + " code=" + error + " desc=" + desc + "  onAdRenderFailure  isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功，而且是最高的那个
                                 */
                                if (isLoadAllFinished2()) {
                                    // Render failure after completion is reported as an event and
                                    // to the callback with the render-error code.
                                    EvvitraADEventManager.submitRenderFail(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(error), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            try {
                                LogEvvitra.e(className + " " + "loadSplash" + " plat=" + platform.getPlatformName() + "  onAdRenderSuccess  (null == view)=" + (view == null) + " isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // The render success is recorded, then the view is handed to
                                    // the callback even if it is null.
                                    EvvitraADEventManager.submitRenderSuccess(config);
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdRenderSuccess(view);
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        @Override
                        public void onAdShowFailure(int code, String desc) {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + " code=" + code + " desc=" + desc + "  onAdShowFailure isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    // A show failure goes only to the callback, built from the
                                    // literal code 10027 and the platform's own code and
                                    // description.
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(code), desc));
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }

                        // Among the formats here that use EvvitraBiddingListener (banner, feed,
                        // interstitial and splash), splash is the only one whose onAdSkip reaches
                        // the caller's callback.
                        @Override
                        public void onAdSkip() {
                            try {
                                LogEvvitra.e(className + " loadSplash plat=" + platform.getPlatformName() + "  onAdSkip   isFinished()" + isLoadAllFinished2());
                                /**
                                 * 已经加载成功
                                 */
                                if (isLoadAllFinished2()) {
                                    if (null != evvitraBidResultListener) {
                                        evvitraBidResultListener.onAdSkip();
                                    }
                                }
                            } catch (Throwable throwable) {
                                EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                }
            }
            // Logs how many sources were in the list when the loop ended.
            LogEvvitra.e(className + " triggerAdapterIsLimit---=" + adSources.size());
            clearAdLimitStrategy();
        }
        // Logged on both paths, including when removeLimitedSources returned true and nothing was
        // loaded.
        LogEvvitra.e(className + " loadSplashload = end  end end=");
    }

    /**
     * Draw广告获胜时触发通知的扩展方法
     *
     * @param win_price 胜者价格
     * @param adapter_s EvvitraBidderSource
     */
    @Override
    public final void notifyDrawWinPrice3(double win_price, EvvitraBidderSource adapter_s) {
        // Draw variant of the win notification. It submits a bid success for successSource and
        // calls notifyDrawWinPrice with loadStarted.
        try {

            LogEvvitra.e(className + " notifyDrawWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyDrawWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , win_price
                        , adapter_s
                );
                successSource.getAdapter().notifyDrawWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 插屏广告获胜方法
     *
     * @param winPrice 胜者价格
     * @param winner   胜者对象
     */
    @Override
    public final void notifyInterstitialWinPrice3(double winPrice, EvvitraBidderSource winner) {
        // Interstitial variant of the win notification. It submits a bid success for successSource
        // and calls notifyInterstitialWinPrice with loadStarted.
        try {

            LogEvvitra.e(className + " notifyInterstitialWinPrice (null != endBaseAdSourceData)=" + (null != successSource));
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyInterstitialWinPrice AdAdapter");
                EvvitraADEventManager.submitBidSuccess(successSource.getAdapterADConfig()
                        , successSource.getPrice()
                        , successSource.getEventParam()
                        , winPrice
                        , winner
                );
                successSource.getAdapter().notifyInterstitialWinPrice(loadStarted);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 用户检查广告适配器是否结束这里是多个平台一个类型的请求 所以只需要判断是否全部完成
     */
    public final void checkAdaptersFinished() {
        // Success-side completion check, called from setMaxPriceAdapter. When no source remains in
        // state 0, it marks the request finished and runs checkLoadResult(false, true).
        try {
            // Calling hasUnfinishedAdapter is not read-only. A false result has already called
            // setLoadAllFinished, so isLoadAllFinished2-gated events may pass from this point on.
            if (!hasUnfinishedAdapter()) {
                LogEvvitra.e(className + " checkAdapterIsFinished !isNotFinishedAdapter=true");
                LogEvvitra.e(className + " checkAdapterIsFinished !isNotFinishedAdapter=true  = isTimeOut=" + isTimedOut());
                // The last argument is true here and false in onAdapterFailed. Which path runs
                // depends only on whether the final outstanding source succeeded or failed.
                checkLoadResult(false, true);
            } else {
                LogEvvitra.e(className + " checkAdapterIsFinished !isNotFinishedAdapter=false");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    /**
     * 用于判断当前请求中是否有未完成的适配器平台。
     *
     * @return 如果所有适配器都已完成，则返回false；如果有未完成的适配器，则返回true。
     */
    public final synchronized boolean hasUnfinishedAdapter() {
        // Synchronized on this loader, so two sources reporting at once cannot both run the scan
        // and setLoadAllFinished in overlap. It returns true at the first non-null source still in
        // state 0.
        LogEvvitra.e(className + " isNotFinishedAdapter  currentProxy");
        try {
            // A null or empty source list counts as finished: the loop is skipped,
            // setLoadAllFinished runs, and the method returns false.
            if (null != adSources) {
                LogEvvitra.e(className + " isNotFinishedAdapter  baseAdSourceDataList.size()=" + adSources.size());
                if (adSources.size() > 0) {
                    for (int i = 0; i < adSources.size(); i++) {
                        AdPlatform baseAdSourceData = adSources.get(i);
                        if (null != baseAdSourceData) {
                            LogEvvitra.e(className + " isNotFinishedAdapter  baseAdSourceData=" + baseAdSourceData.getPlatformName() + " getLoadSuccessState()=" + baseAdSourceData.getLoadSuccessState());
                            // State 0 is the only value treated as unfinished. States 1 (success)
                            // and 2 (failure), set elsewhere in this class, both count as done.
                            if (baseAdSourceData.getLoadSuccessState() == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
            LogEvvitra.e(className + " isNotFinishedAdapter  setLoadAllFinished true");
            // Reached only when no source is in state 0. Marking the request finished here means
            // every caller of this method sets that flag as a side effect.
            setLoadAllFinished();
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

        // Also reached after a caught exception. In that case setLoadAllFinished may not have run,
        // yet callers treat the request as finished.
        return false;
    }

    @Override
    public final void notifyWinPriceFailure(double win_price, EvvitraBidderSource adapter_s, EvvitraLossReason lossReason) {
        try {
            LogEvvitra.e(className + " notifyWinPriceFailure price=" + win_price);
            if (null != successSource && null != successSource.getAdapter()) {
                LogEvvitra.e(className + " notifyWinPriceFailure price=" + win_price);
                EvvitraADEventManager.submitBidFail(successSource.getAdapterADConfig()
                        , win_price
                        , successSource.getEventParam()
                        , adapter_s
                        , lossReason
                );
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }
}
