package app.ad.core.base.response;

import android.view.View;

import app.ad.core.base.response.nativead.BaseNativeAdResponse;

/**
 * The default handling of a native ad's view lifecycle: the bound view is kept on the ad; attach
 * and refresh resume it, recycle pauses it and lets go of the view.
 */
public final class AdEventHelper {
    private AdEventHelper() {
    }

    public static void bindView(BaseNativeAdResponse<?, ?> ad, View view) {
        ad.boundView = view;
    }

    public static void attach(BaseNativeAdResponse<?, ?> ad) {
        ad.resume();
    }

    public static void recycle(BaseNativeAdResponse<?, ?> ad) {
        ad.pause();
        ad.boundView = null;
    }

    public static void refresh(BaseNativeAdResponse<?, ?> ad) {
        ad.resume();
    }
}
