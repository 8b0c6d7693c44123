/*
 * Serves as the entry point for one placement: each load method first asks destroyCheck(), then
 * hands the caller's callback to the inherited evvitraBidAdSource, or to evvitraWaterfallAdSource
 * when no bid source is set. The source also receives a format-specific listener built from this
 * manager and that callback, so results come back through objects that hold a reference to this
 * manager. Show and notify calls work only on the inherited evvitraFinalAdSource, which this class
 * reads but never assigns, so they do nothing until that field has been set elsewhere.
 */
package cn.evvitra.ad.inland.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.adapter.EvvitraLossReason;
import cn.evvitra.ad.inland.base.javabean.EvvitraServiceConfig;
import cn.evvitra.ad.inland.base.natives.EvvitraNativesAdVideoListener;
import cn.evvitra.ad.inland.base.util.config.EvvitraAdBaseError;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/**
 * Routes each ad format to a single source. The bid source is used when one exists; otherwise the
 * waterfall source is used. Every public method catches Throwable and reports it through
 * EvvitraSDkManager, so no error is thrown to the caller.
 */
public final class LoadAdSourceManager extends BaseAdSource2 {


    /**
     * The Context and Activity overloads both pass all three arguments straight to BaseAdSource2;
     * nothing else is set here, so every source field this class reads comes from the base class.
     */
    public LoadAdSourceManager(Context context, AdSourceListener adSourceListener, EvvitraServiceConfig.DataBean.AdBean.PlacementBean placementBean) {
        super(context, adSourceListener, placementBean);
    }

    public LoadAdSourceManager(Activity activity, AdSourceListener adSourceListener, EvvitraServiceConfig.DataBean.AdBean.PlacementBean placementBean) {
        super(activity, adSourceListener, placementBean);
    }

    @Override
    public void destroy() {
        // Teardown is left entirely to BaseAdSource2; this override adds only the catch, so a
        // failing base destroy is reported and the caller carries on.
        try {
            super.destroy();
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    // Waterfall loaders, used when no bidding source is available
    public static void loadBannerWaterfall(LoadAdSourceManager manager, AdLoadCallback callback) {
        // The waterfall source is read once into a local so the null check and the call use the
        // same reference. When it is null the method returns silently and the callback is never
        // told, unlike the destroyCheck() branch of the instance loaders.
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadBannerWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                // The callback goes in twice: directly to the waterfall source, and inside
                // BannerWaterfallLoadListener together with this manager.
                waterfallAdSource.loadBanner(callback, new BannerWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public static void loadInterstitialWaterfall(LoadAdSourceManager manager, AdLoadCallback callback) {
        // The manager is a parameter rather than this, so the routine runs against whichever
        // manager is passed; loadInterstitial calls it with itself.
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadInterstitialWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                waterfallAdSource.loadInterstitial(callback, new InterstitialWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public static void loadSplashWaterfall(LoadAdSourceManager manager, AdLoadCallback callback) {
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadSplashWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                waterfallAdSource.loadSplash(callback, new SplashWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public static void loadFeedWaterfall(LoadAdSourceManager manager, AdLoadCallback callback) {
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadFeedWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                waterfallAdSource.loadFeed(callback, new FeedWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public static void loadNativeWaterfall(LoadAdSourceManager manager, AdLoadCallback callback) {
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadNativeWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                // Unlike the other waterfall loaders, loadNative receives only the listener, so
                // the callback reaches the waterfall source solely through
                // NativeWaterfallLoadListener. When called from loadNative, this callback is
                // already the NativesLoadListener wrapper, not the caller's NativeLoadCallback.
                waterfallAdSource.loadNative(new NativeWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public static void loadRewardVideoWaterfall(LoadAdSourceManager manager, RewardVideoAdCallback callback) {
        // The parameter is a RewardVideoAdCallback; loadRewardVideo passes its
        // RewardVideoCallbacks argument here, which compiles only because that type is assignable
        // to RewardVideoAdCallback.
        try {
            LogEvvitra.e("EvvitraLoadAdSourceManager isLoadRewardVideoWaterfall  evvitraWaterfallAdSource=" + manager.evvitraWaterfallAdSource);
            WaterfallAdSource waterfallAdSource = manager.evvitraWaterfallAdSource;
            if (null != waterfallAdSource) {
                waterfallAdSource.loadRewardVideo(callback, new RewardVideoWaterfallLoadListener(manager, callback));
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }


    public void loadBanner(BannerAdCallback bannerLoadCallback) {
        try {
            // When destroyCheck() returns true the caller gets AD_AD_CONFIG_EMPTY through
            // onLoadFailure and neither source is touched; across the load methods this is the
            // only failure this class reports to the caller directly.
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                bannerLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadBanner  evvitraBidAdSource=" + evvitraBidAdSource);
            // The bid source is chosen whenever it is non-null and the waterfall only in the else
            // branch, so one call never starts both.
            if (null != evvitraBidAdSource) {
                // BannerBidLoadListener gets this manager and the same callback that the bid
                // source also receives.
                evvitraBidAdSource.loadBanner(bannerLoadCallback, new BannerBidLoadListener(this, bannerLoadCallback));
            } else {
                loadBannerWaterfall(this, bannerLoadCallback);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void loadNative(NativeLoadCallback splashLoadCallback) {
        try {
            // Here the config-empty failure goes to onAdLoadFailure, the NativeLoadCallback
            // method, rather than onLoadFailure as in the other loaders.
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                splashLoadCallback.onAdLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadNative  evvitraBidAdSource=" + evvitraBidAdSource);
            // The caller's NativeLoadCallback is wrapped once, and that wrapper, not the caller's
            // object, is what both the bid listener and the waterfall path receive, so native
            // results reach the caller only through it.
            final NativesLoadListener evvitraLoadNativesListener = new NativesLoadListener(this, splashLoadCallback);
            if (null != evvitraBidAdSource) {
                // The bid source's loadNative takes only a listener, so the wrapper is reached
                // through NativeBidLoadListener alone.
                evvitraBidAdSource.loadNative(new NativeBidLoadListener(this, evvitraLoadNativesListener));
            } else {
                loadNativeWaterfall(this, evvitraLoadNativesListener);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void loadSplash(SplashAdCallback splashLoadCallback) {
        try {
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                splashLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadSplash  evvitraBidAdSource=" + evvitraBidAdSource);
            // Routing matches loadBanner; a later showSplash needs evvitraFinalAdSource, which
            // this call does not set itself.
            if (null != evvitraBidAdSource) {
                evvitraBidAdSource.loadSplash(splashLoadCallback, new SplashBidLoadListener(this, splashLoadCallback));
            } else {
                loadSplashWaterfall(this, splashLoadCallback);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void loadDraw(DrawAdCallback drawLoadCallback, EvvitraNativesAdVideoListener evvitraNativesAdVideoListener) {
        try {
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                drawLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadDraw  evvitraBidAdSource=" + evvitraBidAdSource);
            // The native video listener goes to whichever source is picked, as the third argument
            // after the callback and its draw listener.
            if (null != evvitraBidAdSource) {
                evvitraBidAdSource.loadDraw(drawLoadCallback, new DrawBidLoadListener(this, drawLoadCallback), evvitraNativesAdVideoListener);
            } else {
                // The draw waterfall path is written inline rather than through a static helper;
                // its own try means a failure here is reported by this inner catch and never
                // reaches the outer one.
                try {
                    LogEvvitra.e("EvvitraLoadAdSourceManager isLoadDrawWaterfall  evvitraWaterfallAdSource=" + evvitraWaterfallAdSource);
                    WaterfallAdSource waterfallAdSource = evvitraWaterfallAdSource;
                    // As in the static loaders, a null waterfall source leaves the draw callback
                    // without any answer.
                    if (null != waterfallAdSource) {
                        waterfallAdSource.loadDraw(drawLoadCallback, new DrawWaterfallLoadListener(this, drawLoadCallback), evvitraNativesAdVideoListener);
                    }
                } catch (Throwable throwable) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    public void loadFeed(FeedAdCallback feedLoadCallback) {
        try {
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                feedLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadFeed  evvitraBidAdSource=" + evvitraBidAdSource);
            if (null != evvitraBidAdSource) {
                // FeedBidLoadListener pairs with the bid path and FeedWaterfallLoadListener with
                // the waterfall path, so the listener type tells which source produced a feed
                // result.
                evvitraBidAdSource.loadFeed(feedLoadCallback, new FeedBidLoadListener(this, feedLoadCallback));
            } else {
                loadFeedWaterfall(this, feedLoadCallback);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    public void loadInterstitial(InterstitialAdCallback interstitialLoadCallback) {
        try {
            // If interstitialLoadCallback is null, the onLoadFailure call throws
            // NullPointerException, which the catch reports, and no one is told of the failure.
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                interstitialLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadInterstitial  evvitraBidAdSource=" + evvitraBidAdSource);
            if (null != evvitraBidAdSource) {
                evvitraBidAdSource.loadInterstitial(interstitialLoadCallback, new InterstitialBidLoadListener(this, interstitialLoadCallback));
            } else {
                loadInterstitialWaterfall(this, interstitialLoadCallback);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void loadRewardVideo(RewardVideoCallbacks rewardVideoLoadCallback) {
        try {
            if (destroyCheck()) {
                LogEvvitra.e("EvvitraLoadAdSourceManager bidSize is empty  and waterfallSize is empty");
                rewardVideoLoadCallback.onLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorCode(), EvvitraAdBaseError.AD_AD_CONFIG_EMPTY.getErrorMessage()));
                return;
            }
            LogEvvitra.e("EvvitraLoadAdSourceManager loadRewardVideo  evvitraBidAdSource=" + evvitraBidAdSource);
            if (null != evvitraBidAdSource) {
                // The bid path takes the RewardVideoCallbacks object directly, while the waterfall
                // path receives the same object through loadRewardVideoWaterfall's
                // RewardVideoAdCallback parameter.
                evvitraBidAdSource.loadRewardVideo(rewardVideoLoadCallback, new RewardVideoBidLoadListener(this, rewardVideoLoadCallback));
            } else {
                loadRewardVideoWaterfall(this, rewardVideoLoadCallback);
            }

        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Show and notify methods act only on evvitraFinalAdSource. While it is null they log "not
     * ready" and return without calling anyone back.
     */
    public void showSplash(ViewGroup viewGroup) {
        try {
            LogEvvitra.e("showSplash " + "(null != evvitraFinalAdSource)=" + (null != evvitraFinalAdSource) + " " + "(null != viewGroup)=" + (null != viewGroup));
            // A null viewGroup skips the show with no "not ready" log; only the log line above
            // records it.
            if (null != evvitraFinalAdSource) {
                if (null != viewGroup) {
                    // The container is emptied only when the final source reports a current
                    // adapter; with no adapter its existing children stay and showSplash is still
                    // called.
                    if (null != evvitraFinalAdSource.getCurrentAdapter()) {
                        viewGroup.removeAllViews();
                    }
                    evvitraFinalAdSource.showSplash(viewGroup);
                }
            } else {
                LogEvvitra.e("showSplash ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    public void showRewardVideo(Activity activity) {
        try {
            if (null != evvitraFinalAdSource) {
                // The activity is passed on as given; unlike the viewGroup in showSplash, it is
                // not checked for null here.
                evvitraFinalAdSource.showRewardVideo(activity);
            } else {
                LogEvvitra.e("showRewardVideo ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void showInterstitial(Activity activity) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.showInterstitial(activity);
            } else {
                LogEvvitra.e("showInterstitial ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Each win-price method passes the price and rival bidder unchanged to the matching method on
     * evvitraFinalAdSource.
     */
    public void notifySplashWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        // The call goes to notifySplashWinPrice2, not to a method of the same name; each format
        // below follows the same pairing with its own ...2 method.
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifySplashWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifySplashWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void notifyBannerWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyBannerWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifyBannerWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void notifyInterstitialWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyInterstitialWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifyInterstitialWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void notifyDrawWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyDrawWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifyDrawWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void notifyRewardVideoWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyRewardVideoWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifyRewardVideoWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    public void notifyFeedWinPrice(double winPrice, EvvitraBidderSource rivalBidder) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyFeedWinPrice2(winPrice, rivalBidder);
            } else {
                LogEvvitra.e("notifyFeedWinPrice ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    /**
     * Unlike the per-format methods, the loss notice goes to a method of the same name and also
     * carries the EvvitraLossReason; it takes no format, so the same call serves every ad type.
     */
    public void notifyWinPriceFailure(double winPrice, EvvitraBidderSource rivalBidder, EvvitraLossReason evvitraLossReason) {
        try {
            if (null != evvitraFinalAdSource) {
                evvitraFinalAdSource.notifyWinPriceFailure(winPrice, rivalBidder, evvitraLossReason);
            } else {
                LogEvvitra.e("notifyWinPriceFailure ad is not ready");
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }
}
