package app.ad.config.base.ads;

import android.util.Log;
import android.view.View;

/**
 * The default reporting of a loaded ad's events: the bound view is kept on the ad and each event is
 * noted with the ad's network, slot and price.
 */
public final class AdEventReporter {
    private static final String TAG = "AdEvent";

    private AdEventReporter() {
    }

    public static void bindView(BaseAd<?> ad, View view) {
        ad.boundView = view;
    }

    public static void reportExposure(BaseAd<?> ad) {
        Log.d(TAG, "exposure " + describe(ad));
    }

    public static void reportClick(BaseAd<?> ad) {
        Log.d(TAG, "click " + describe(ad));
    }

    public static void reportClose(BaseAd<?> ad) {
        Log.d(TAG, "close " + describe(ad));
    }

    private static String describe(BaseAd<?> ad) {
        return ad.sdkName + " slot " + ad.adSlot.getSlotId() + " type " + ad.adType + " price " + ad.price;
    }
}
