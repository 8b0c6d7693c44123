/*
 * Wraps a platform's loaded interstitial ad T. The listener set by prepareShow hears the exposure,
 * click and close hooks inherited from BaseAd, plus any failure passed to notifyShowFailed. Calls
 * made before prepareShow or after destroy find no listener and do nothing.
 */
package app.ad.config.base.ads.interstitial;

import android.app.Activity;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.BaseAd;

/**
 * A loaded interstitial ad. prepareShow keeps the caller's listener, which then hears the ad's
 * exposure, clicks, close and a failed show.
 */
public abstract class BaseInterstitialAd<T> extends BaseAd<T> {
    public InterstitialEventListener eventListener;

    protected BaseInterstitialAd(T ad, AdSlot adSlot) {
        super(ad, adSlot);
    }

    public void prepareShow(Activity activity, InterstitialEventListener listener) {
        // Replaces any earlier listener. The activity is not used here.
        this.eventListener = listener;
    }

    public void notifyShowFailed(int code, String message) {
        if (eventListener != null) eventListener.onShowFailed(code, message);
    }

    @Override
    protected void onExposed() {
        if (eventListener != null) eventListener.onAdExposed();
    }

    @Override
    protected void onClicked() {
        if (eventListener != null) eventListener.onAdClicked();
    }

    @Override
    protected void onClosed() {
        if (eventListener != null) eventListener.onAdClosed();
    }

    @Override
    public void destroy() {
        eventListener = null;
        super.destroy();
    }
}
