/*
 * Loads a splash ad for one slot with the application context and turns its listener events into
 * SDK event-bus calls. The slot config takes its id and size from the slot. When loading succeeds,
 * the ad is wrapped in an adapter that holds the load callback and is announced on the event bus.
 * Later render, click, exposure, skip and close events go to that adapter.
 */
package ad.evvitra.splash;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.splash.EvvitraSplashAd;
import cn.evvitra.ad.inland.core.splash.EvvitraSplashListener;

import sh.ad.config.AdSdk;
import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.response.splash.EventBus;
import adsdk.core.ad.base.slot.AdSlot;

public class EvvitraSplashLoader {
    private static final String TAG = "RSSplash";
    /**
     * The adapter is created only in onAdLoadSuccess. The null checks in every forwarding callback
     * drop events that arrive without a loaded adapter.
     */
    public EvvitraSplashAdapter splashAd;

    public void load(AdSlot adSlot, AdLoadCallback callback,
                     EventBus eventBus) {
        EvvitraSlotConfig slotConfig = new EvvitraSlotConfig.Builder()
                .setSlotID(adSlot.adConfig.platformConfig.slotId)
                .setSize(adSlot.width, adSlot.height)
                .setTolerateTime(5f)
                .setImageScale(4).build();
        // The application context is used here, so no activity is needed for loading.
        final EvvitraSplashAd evvitraSplashAd = new EvvitraSplashAd(AdSdk.getAppContext(),
                slotConfig);
        evvitraSplashAd.setEvvitraSplashListener(new EvvitraSplashListener() {
            @Override
            public void onAdLoadSuccess(double ecpm) {
                splashAd = new EvvitraSplashAdapter(evvitraSplashAd, adSlot);
                // The load callback is passed to the adapter, while load outcomes are reported
                // through the event bus.
                splashAd.setLoadCallback(callback);
                splashAd.setAdType(10);
                splashAd.setSourceType(4);
                splashAd.setBiddingType(0);
                splashAd.setPlatformName("ruishisdk");
                splashAd.setExtraInfo("");
                // The double eCPM is truncated to an int, for example 8.7 becomes 8.
                splashAd.setEcpm((int) ecpm);
                eventBus.reportLoadSuccess(splashAd);
                eventBus.onSplashLoaded(splashAd);
            }

            @Override
            public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                // A null error is ignored, and no failure reaches the event bus.
                if (evvitraAdError == null) {
                    return;
                }
                String msg = "onAdLoadFailure: code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc;
                eventBus.onLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
                eventBus.reportLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
            }

            @Override
            public void onAdRenderSuccess() {
                // The adapter shows the ad only if showSplashAd has already stored a container.
                if (splashAd != null) splashAd.showWhenRendered();
            }

            @Override
            public void onAdRenderFailure(EvvitraAdError evvitraAdError) {

            }

            @Override
            public void onAdClick() {
                if (splashAd == null) return;
                splashAd.reportClick();
            }

            @Override
            public void onAdShowFailure(EvvitraAdError evvitraAdError) {

            }

            @Override
            public void onAdExposure() {
                if (splashAd == null) return;
                splashAd.reportExposure();
            }

            // A skip closes the splash in the same way as a normal close.
            @Override
            public void onAdSkip() {
                if (splashAd == null) return;
                splashAd.onAdClose();
            }

            @Override
            public void onAdClose() {
                if (splashAd == null) return;
                splashAd.onAdClose();
            }
        });

        evvitraSplashAd.loadAd();
    }
}
