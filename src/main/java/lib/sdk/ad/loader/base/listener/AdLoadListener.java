package lib.sdk.ad.loader.base.listener;

import android.view.ViewGroup;

import app.core.ad.api.response.AdResponse;

/**
 * Hears a page's banner: where it goes, its load, exposure, clicks and close, or the error.
 */
public interface AdLoadListener {
    ViewGroup getAdContainer();

    void onAdLoaded(AdResponse response);

    void onAdExposed();

    void onAdClicked();

    void onAdClose();

    void onError(int code, String message);
}
