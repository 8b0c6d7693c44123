/*
 * Fetches one native feed ad for a slot from the ad SDK and hands the result to a FeedAdListener.
 * The slot config takes its id and size from the AdSlot, and the fetch runs with the application
 * context. On success the SDK data is wrapped in a FeedNativeAd; on failure the SDK error becomes
 * a text message for the listener.
 */
package app.ad.feed;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdData;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.natives.EvvitraNativeADListener;
import cn.evvitra.ad.inland.core.natives.EvvitraNativeAd;

import java.util.ArrayList;
import java.util.List;

import sh.ad.config.AdSdk;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.feed.AdEventDispatcher;
import app.ad.config.base.ads.feed.FeedAdListener;
import adsdk.core.ad.base.listener.load.AdLoadCallback;

public class FeedAdLoader {
    private static final String TAG = "RSFeed";

    /**
     * Results arrive asynchronously; the watcher is not called here but is attached to the created
     * ad through setLoadCallback.
     */
    public void load(AdSlot adSlot, AdLoadCallback watcher, FeedAdListener listener) {


        EvvitraSlotConfig config = new EvvitraSlotConfig.Builder()
                .setSlotID(adSlot.adConfig.platformConfig.slotId)
                .setSize(adSlot.width, adSlot.height)
                .setTolerateTime(5)
                .setImageScale(4)
                .build();

        EvvitraNativeAd.fetchFeedsAd(AdSdk.getAppContext(), config, new EvvitraNativeADListener() {
            @Override
            public void onAdLoadSuccess(EvvitraNativeAdvert evvitraNativeAdvert) {
                // A missing advert or missing ad data counts as a failed load, reported with code
                // 0 and an empty message, first to reportError and then to onLoadFailed.
                if (evvitraNativeAdvert == null || evvitraNativeAdvert.getEvvitraNativeAdData() == null) {
                    listener.reportError(0, "", adSlot);
                    listener.onLoadFailed(0, "", adSlot);
                    return;
                }

                List<AdEventDispatcher> data = new ArrayList<>();
                EvvitraNativeAdData nativeADData = evvitraNativeAdvert.getEvvitraNativeAdData();
                FeedNativeAd feedNativeAd = new FeedNativeAd(nativeADData, adSlot);
                feedNativeAd.setLoadCallback(watcher);
                feedNativeAd.setAdType(adSlot.slotType);
                feedNativeAd.setSdkName("ruishisdk");
                    feedNativeAd.setExtra("");
                feedNativeAd.setSourceType(2);
                feedNativeAd.setPrice((int) nativeADData.getPrice());
                // The advert is kept alongside its data because FeedNativeAd needs it for view
                // registration, win notices, the media view and destroy.
                feedNativeAd.setNativeAdvert(evvitraNativeAdvert);
                data.add(feedNativeAd);
                // The same ad is delivered twice: alone through onAdLoaded, then as a one-element
                // list through onAdsLoaded.
                listener.onAdLoaded(feedNativeAd);
                listener.onAdsLoaded(data);
            }

            /**
             * @param evvitraAdError
             * 广告加载失败回调
             */
            @Override
            public void onAdLoadFailure(EvvitraAdError evvitraAdError) {
                // A null error ends here with no listener call.
                if (evvitraAdError == null) {
                    return;
                }
                String logMessage = "onAdShowFailure: " + "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc;
                // Both calls get code 0; the SDK's code and description survive only in the
                // message, e.g. code 3 and desc "no fill" give "code:3 msg:no fill".
                listener.reportError(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
                listener.onLoadFailed(0, "code:" + evvitraAdError.code + " msg:" + evvitraAdError.desc, adSlot);
            }
        });
    }

}
