/*
 * Manages one ad placement ("ad site") for a page. The constructor picks a video loader for site
 * 202, a banner loader for site 204, or no loader for any other site. The attach factories hook
 * the manager to a headless Fragment's lifecycle, so that ON_DESTROY reaches onDestroy, which
 * unregisters it and destroys the loaders. Callers use requestAd, loadAd or showAd: each call
 * creates an AdResultCallback, binds it to the loader and returns a Task built from it. The
 * reward-video listener set on each call compares the ad pool's top price with the unlock config
 * before its close handling runs.
 */
package com.zenvorio.ad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lrz.coroutine.Dispatcher;
import com.evveza.common.YYLog;

import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.ad.api.listener.reward.RewardAdListenerDefaults;
import app.core.ad.api.response.AdResponse;
import app.log2.Logger;
import lib.app.ad.base.AdRequest;
import lib.app.ad.base.AdResult;
import lib.app.ad.base.AdTask;
import lib.app.ad.base.BaseAdManager;
import lib.app.ad.base.option.request.AdParams;
import lib.app.ad.base.result.AdResultCallback;
import lib.app.common.ui.mvp.emitter.DefaultEmitter;
import lib.app.unlock.config.UnlockConfig;
import lib.sdk.ad.loader.base.listener.AdLoadListener;
import lib.sdk.ad.pool.price.AdPoolManager;
import lib.sdk.ad.pool.type.banner.BannerAdLoader;
import lib.sdk.ad.pool.type.video.VideoAdLoader;
import lib.util.base.flow.Emitter;
import app.coroutine.core.task.Task;
import app.common.base.task.TaskScheduler;
import app.base.service.ServiceLocator;

import java.lang.ref.WeakReference;

/**
 * 广告管理，广告跟随页面销毁时要销毁
 */
public class AdManager extends BaseAdManager implements LifecycleEventObserver {
    /**
     * Tag for looking up and adding the headless lifecycle Fragment. Because it is a constant,
     * every manager attached to the same FragmentManager shares one Fragment and its lifecycle.
     */
    private static final String fragmentTag = "ad_fragment";
    private final int adSite;
    private final String logTag;
    /**
     * Held weakly so the manager does not keep the Activity reachable. get() returns null once the
     * Activity is collected, and loadAdInternal then skips the request.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Lifecycle of the headless Fragment. It stays null when attachToActivity gets an Activity
     * that is not an AppCompatActivity, so no lifecycle events reach this manager in that case.
     */
    private Lifecycle lifecycle;


    /**
     * Created only for site 204; null for every other site.
     */
    public BannerAdLoader adLoader;
    /**
     * Created only for site 202; null for every other site.
     */
    public VideoAdLoader videoAd;

    /**
     * 在Activity中创建，Activity如果是AppCompatActivity，则创建Fragment来监听页面生命周期
     */
    public static AdManager attachToActivity(Activity activity, int adSite) {
        AdManager ad = new AdManager(adSite, activity);
        if (activity instanceof AppCompatActivity) {
            FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
            // Reuses the Fragment if an earlier manager already added it, so repeated calls do not
            // stack Fragments.
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                fragment = new Fragment();
                // commitAllowingStateLoss lets the add go through even after the Activity has
                // saved its state. The commit runs asynchronously, so the observer added below
                // first sees the Fragment in its initial state and then receives events as the
                // Fragment is attached.
                fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
            }
            ad.lifecycle = fragment.getLifecycle();
            ad.lifecycle.addObserver(ad);
        }
        return ad;
    }

    /**
     * 在Fragment中创建，通过子Fragment监听页面生命周期
     */
    public static AdManager attachToFragment(@NonNull Fragment fragment, int adSite) {
        AdManager ad = new AdManager(adSite, fragment.getActivity());
        // The child FragmentManager ties the headless Fragment to the host Fragment, so ON_DESTROY
        // arrives when the host Fragment is destroyed rather than its Activity.
        FragmentManager fm = fragment.getChildFragmentManager();
        Fragment adFragment = fm.findFragmentByTag(fragmentTag);
        if (adFragment == null) {
            adFragment = new Fragment();
            fm.beginTransaction().add(adFragment, fragmentTag).commitAllowingStateLoss();
        }
        ad.lifecycle = adFragment.getLifecycle();
        ad.lifecycle.addObserver(ad);
        return ad;
    }

    /**
     * 创建一个在主线程回调的任务，并以默认值完成
     */
    public Task<Integer> fetchValueOrDefault(int site, int def) {
        Emitter<Integer> promise = new DefaultEmitter();
        // The task's callback is dispatched on the main thread.
        Task<Integer> task = TaskScheduler.create(promise).thread(Dispatcher.MAIN);
        // Both branches complete the promise with def, so the task yields def. When a banner
        // loader exists, it is told to prepare first.
        if (adLoader != null) {
            adLoader.prepare();
            promise.emit(def);
        } else {
            promise.emit(def);
        }
        return task;
    }

    /**
     * Only site 202 with a video loader can report a cached ad; every other case returns false.
     */
    public boolean isAdAvailable() {
        if (adSite == 202) {
            if (videoAd != null) {
                return videoAd.hasCachedAd();
            }
        }
        return false;
    }

    /**
     * Uses the same guard as isAdAvailable, asking the video loader whether a reward ad is ready.
     */
    public boolean isRewardAvailable() {
        if (adSite == 202) {
            if (videoAd != null) {
                return videoAd.isRewardReady();
            }
        }
        return false;
    }

    /**
     * Uses the same guard as isAdAvailable, asking the video loader whether an interstitial is
     * ready.
     */
    public boolean isInterstitialAvailable() {
        if (adSite == 202) {
            if (videoAd != null) {
                return videoAd.isInterstitialReady();
            }
        }
        return false;
    }

    /**
     * Compares the highest price in the shared ad pool with the configured price. The log lines
     * are informational and do not change the result.
     */
    public boolean isPriceSatisfied(float config_price) {
        if (adSite == 202) {
            if (videoAd != null) {
                // max_price is an int and config_price a float, so the comparison is done in
                // float. A pool maximum of 50 against a configured 50.5 gives false; against 50.0
                // it gives true.
                int max_price = AdPoolManager.getInstance().getMaxPrice();
                if (isAdAvailable()) {
                    YYLog.logD("playlet_unlock", "广告池最高价格：" + max_price + " 后台配置价格：" + config_price + (max_price >= config_price ? " 满足" : " 不满足") + "配置价格");
                } else {
                    YYLog.logD("playlet_unlock", "当前没有广告：");
                }
                if (max_price >= config_price) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The site number decides which loader exists. A site other than 202 or 204 gets none, so the
     * availability checks return false and load requests start nothing. logTag becomes, for
     * example, "AD_MANAGER_202".
     */
    public AdManager(int adSite, Activity activity) {
        this.adSite = adSite;
        this.activityRef = new WeakReference<>(activity);
        this.logTag = "AD_MANAGER_" + adSite;
        if (adSite == 202) {
            videoAd = new VideoAdLoader(70, 0, 0, "");
        } else if (adSite == 204) {
            initLoader();
        }
    }

    private void initLoader() {
        adLoader = new BannerAdLoader(0, 0);
        // The listener supplies no container and ignores every callback.
        adLoader.setListener(new AdLoadListener() {
            @Override
            public ViewGroup getAdContainer() {
                return null;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded(AdResponse data) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Unregisters from the Fragment lifecycle and destroys whichever loaders exist. It is reached
     * from onStateChanged on ON_DESTROY, and can be called directly when no lifecycle was
     * attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        // 释放广告资源
        if (videoAd != null) {
            videoAd.destroy();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Maps each lifecycle event onto the matching hook; ON_ANY is ignored.
        switch (event) {
            case ON_CREATE:
                onCreate();
                break;
            case ON_START:
                onStart();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            case ON_ANY:
            default:
                break;
        }
    }

    /**
     * Passing a null view sends site 202 down the preload path in loadAdInternal.
     */
    public AdTask requestAd(AdRequest request) {
        return new AdTask(loadAd(null, request), this, request);
    }

    public Task<AdResult> loadAd(final FrameLayout view, final AdRequest request) {
        return loadAdInternal(view, request, null);
    }

    public Task<AdResult> loadAdInternal(final FrameLayout view, final AdRequest request, final AdParams config) {
        final AdResultCallback rsp = new AdResultCallback();
        // The task completes through rsp, which the chosen loader receives via bindResult.
        // Callbacks and the error handler run on the main thread.
        Task<AdResult> loadTask = createResultTask(rsp)
                .thread(Dispatcher.MAIN)
                .error(Dispatcher.MAIN, e -> logRequestError(e));
        WeakReference<FrameLayout> layout = new WeakReference<>(view);
        String msg = "request adSite: " + adSite + " layout: " + view + " activity: " + activityRef.get();
        // 执行广告请求逻辑
        Activity activity = activityRef.get();
        // If the Activity has already been collected, no loader is bound to rsp and no request
        // starts.
        if (activity != null) {
            if (adSite == 202) {
                if (videoAd != null) {
                    // Each call installs a new listener, replacing any earlier one. On close it
                    // returns early, skipping the default close handling, when the pool's top
                    // price is below the price from UnlockConfig.
                    videoAd.setListener(new RewardAdListener() {
                        @Override
                        public void onAdClose(boolean isFinish, boolean hasReward) {
                            boolean show = isPriceSatisfied(ServiceLocator.INSTANCE.get(UnlockConfig.class).getPrice());
                            if (!show) {
                                return;
                            }
                            RewardAdListenerDefaults.onAdClose(this, isFinish, hasReward);
                        }

                        @Override
                        public void onAdClicked() {
                            RewardAdListenerDefaults.onAdClicked(this);
                        }

                        @Override
                        public void onAdLoaded(AdResponse response) {
                            RewardAdListenerDefaults.onAdLoaded(this, response);
                        }

                        @Override
                        public void onAdExposed() {
                            RewardAdListenerDefaults.onAdExposed(this);
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onReward(Context context, AdSlot response) {
                        }
                    });
                    videoAd.bindResult(rsp);
                    // A null view means preload only, with request type 0 and the preload flag
                    // set. A non-null view triggers a normal load.
                    if (view == null) {
                        videoAd.setRequestType(0);
                        videoAd.setPreloadOnly(true);
                        videoAd.preload(activity);
                    } else {
                        videoAd.load(activity);
                    }
                }
            } else if (adSite == 204) {
                // The banner loader is bound and loaded whatever the view is; the view is not
                // passed to it.
                adLoader.bindResult(rsp);
                adLoader.load(activity);
            }
        }

        return loadTask;
    }

    private void logRequestError(Throwable e) {
        Logger.Loggers.console.debug(logTag, e, e.getMessage());
    }

    private void logShowError(Throwable e) {
        Logger.Loggers.console.debug(logTag, e, e.getMessage());
    }

    public Task<AdResult> showAd(final FrameLayout view) {
        return showAdInternal(view, null);
    }

    public Task<AdResult> showAdInternal(final FrameLayout view, final AdParams config) {
        final AdResultCallback rsp = new AdResultCallback();
        // Unlike loadAdInternal, only the error handler is pinned to the main thread here.
        Task<AdResult> loadTask = createResultTask(rsp)
                .error(Dispatcher.MAIN, e -> logShowError(e));
        WeakReference<FrameLayout> layout = new WeakReference<>(view);
        String msg = "showAd adSite: " + adSite + " layout: " + view + " activity: " + activityRef.get();
        // 执行广告显示逻辑
        if (this.adSite == 204) {
            // Site 204 hands the container and callback straight to the banner loader's show.
            adLoader.show(view, rsp);
        } else if (this.adSite == 202) {
            // The same price-gated listener as in loadAdInternal, installed again on every show
            // and replacing the previous one.
            videoAd.setListener(new RewardAdListener() {
                @Override
                public void onAdClose(boolean isFinish, boolean hasReward) {
                    boolean show = isPriceSatisfied(ServiceLocator.INSTANCE.get(UnlockConfig.class).getPrice());
                    if (!show) {
                        return;
                    }
                    RewardAdListenerDefaults.onAdClose(this, isFinish, hasReward);
                }

                @Override
                public void onAdClicked() {
                    RewardAdListenerDefaults.onAdClicked(this);
                }

                @Override
                public void onAdLoaded(AdResponse data) {
                    RewardAdListenerDefaults.onAdLoaded(this, data);
                }

                @Override
                public void onAdExposed() {
                    RewardAdListenerDefaults.onAdExposed(this);
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onReward(Context context, AdSlot config) {
                }
            });
            videoAd.bindResult(rsp);
            // The video ad is shown on the Activity as referenced at this moment.
            videoAd.show(activityRef.get());
        }
        return loadTask;
    }

    public void recycleLayout(FrameLayout layout) {
        prepareLayout(layout, 2);
    }

    private void prepareLayout(final FrameLayout layout, int hashCode) {

    }
}
