/*
 * Loads an interstitial ad for a slot and relays the SDK's load, render, show, exposure, click and
 * close events. A listener is attached before loadAd is called; load success creates the
 * InterstitialAd wrapper and stores it in a field that later callbacks read. Render success
 * triggers show, which displays the ad only if prepareShow already gave the wrapper an activity.
 * Load errors reach the load listener, while show and render errors reach reportError and the
 * wrapper's notifyShowFailed.
 */
package app.ad.interstitial;

import android.app.Activity;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.interstitial.EvvitraInterstitialAd;
import cn.evvitra.ad.inland.core.interstitial.EvvitraInterstitialListener;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.interstitial.InterstitialLoadListener;

public class InterstitialAdLoader {
    private static final String TAG = "RSInterstitial";
    /**
     * Shared between loadAd's callbacks; each load success replaces it, so one loader tracks one
     * interstitial at a time.
     */
    public InterstitialAd interstitialAd;

    public void loadInterstitialAd(Activity activity, AdSlot slot, InterstitialLoadListener listener) {

        EvvitraSlotConfig config = new EvvitraSlotConfig.Builder()
                .setSlotID(slot.adConfig.platformConfig.slotId)
                .setSize(slot.width, slot.height)
                .setTolerateTime(5)
                .setImageScale(4)
                .build();


        // Built with the caller's activity and the slot's id and size; this SDK object is both
        // loaded here and wrapped later.
        final EvvitraInterstitialAd ad = new EvvitraInterstitialAd(activity, config);

        ad.setEvvitraInterstitialListener(new EvvitraInterstitialListener() {

            @Override
            public void onAdLoadSuccess(double v) {

                // The wrapper is created only here, so events arriving before load success find
                // null and are ignored.
                interstitialAd = new InterstitialAd(ad, slot);
                interstitialAd.setAdType(13);
                interstitialAd.setSourceType(4);
                interstitialAd.setRenderMode(0);
                // The SDK bid price is cast to int, dropping any fraction, e.g. 15.8 becomes 15.
                interstitialAd.setPrice((int) v);
                interstitialAd.setSdkName("ruishisdk");
                interstitialAd.setExtra("");

                // onAdLoaded is called before onAdReady, both with the same wrapper.
                listener.onAdLoaded(interstitialAd);
                listener.onAdReady(interstitialAd);
            }

            @Override
            public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                // A null error ends here with no listener call.
                if (evvitraAdError == null) {
                    return;
                }
                String logMessage = "onAdLoadFailure: " + "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc;
                // Both calls get code 0; the SDK's code and description appear only in the
                // message, e.g. "code:3 msg:no fill".
                listener.reportError(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, slot);
                listener.onLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, slot);
            }


            @Override
            public void onAdExposure() {
                if (interstitialAd != null) {
                    interstitialAd.notifyExposure();
                }
            }

            /**
             * 插屏广告点击回调【Android】
             */
            @Override
            public void onAdClick() {
                if (interstitialAd != null) {
                    interstitialAd.notifyClick();
                }
            }

            /**
             * 插屏广告关闭回调【Android】
             */
            @Override
            public void onAdClose() {
                if (interstitialAd != null) {
                    interstitialAd.onAdClose();
                }
            }

            /**
             * 插屏广告播放失败回调【Android】
             *
             * @param errorModel 错误原因
             */
            @Override
            public void onAdShowFailure(EvvitraAdError errorModel) {
                if (errorModel == null) {
                    return;
                }
                String logMessage = "onAdShowFailure: " + "code:" + errorModel.code + " msg:" + errorModel.desc;
                listener.reportError(0, "code:" + errorModel.code + " msg:" + errorModel.desc, slot);
                // Unlike the load failure path, the wrapper receives the SDK's own error code and
                // description.
                if (interstitialAd != null) interstitialAd.notifyShowFailed(errorModel.code, errorModel.desc);
            }

            // Display follows render success automatically rather than an explicit show call from
            // the app.
            @Override
            public void onAdRenderSuccess() {
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdRenderFailure(EvvitraAdError evvitraAdError) {
                if (evvitraAdError == null) {
                    return;
                }
                String logMessage = "onAdRenderFailure: " + "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc;
                listener.reportError(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, slot);
                // Render failures are treated as show failures for the wrapper.
                if (interstitialAd != null) interstitialAd.notifyShowFailed(evvitraAdError.code, evvitraAdError.desc);
            }
        });

        // Called only after the listener is set, so no SDK callback is missed.
        ad.loadAd();
    }

}
