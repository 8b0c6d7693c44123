package cn.evvitra.ad.inland.core.natives;

import android.content.Context;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdData;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.core.StandInAd;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;

/**
 * Stand-in for the Evvitra ad SDK's native-ad entry (cn.evvitra.ad.inland), which cannot be had
 * here: answers a feed request with one ad whose material is built from the request's slot, or
 * with the error for a missing slot id.
 */
public class EvvitraNativeAd {

    public static void fetchFeedsAd(Context context, EvvitraSlotConfig config, EvvitraNativeADListener listener) {
        StandInAd<StandInAd.Callbacks> request = new StandInAd<StandInAd.Callbacks>(config) {
        };
        EvvitraAdError error = request.checkRequest();
        if (error != null) {
            listener.onAdLoadFailure(error);
            return;
        }
        EvvitraNativeAdData data = new EvvitraNativeAdData();
        data.price = request.ecpm();
        data.title = "Feed ad " + config.slotId;
        data.description = "Material for slot " + config.slotId;
        data.brandUrl = "https://ad.example/brand/" + config.slotId + ".png";
        data.imgList.add("https://ad.example/img/" + config.slotId + ".png");
        data.imageWidth = config.width;
        data.imageHeight = config.height;
        listener.onAdLoadSuccess(new EvvitraNativeAdvert(context, data));
    }
}
