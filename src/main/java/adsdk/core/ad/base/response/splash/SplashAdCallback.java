package adsdk.core.ad.base.response.splash;

import android.view.ViewGroup;

import adsdk.core.ad.base.response.BaseAdResponse;
import adsdk.core.ad.base.slot.AdSlot;

/**
 * A loaded splash ad. showSplashAd hands it the caller's show callback; the network adapter puts
 * the ad into the container.
 */
public abstract class SplashAdCallback<T> extends BaseAdResponse<T> {

    protected SplashAdCallback(T nativeAd, AdSlot adSlot) {
        super(nativeAd, adSlot);
    }

    public void showSplashAd(ViewGroup container, ListenTtsCallback callback) {
        this.showCallback = callback;
    }
}
