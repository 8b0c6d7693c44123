package app.core.ad.base.listener.bottom;

import android.view.ViewGroup;

import app.core.ad.api.response.AdResponse;

/**
 * Hears a page's bottom, icon or pop-up ad: where it goes and whether it may show now, its load,
 * exposure, clicks, reward and close, or the error. Every event is optional.
 */
public interface AdCallback {
    default ViewGroup getContainer() {
        return null;
    }

    /** Whether the page can show the ad now (visible, not paused). */
    default boolean canShow() {
        return true;
    }

    default void onAdLoaded() {
    }

    default void onAdResponse(AdResponse response) {
    }

    default void onAdShow() {
    }

    default void onAdExposed() {
    }

    default void onAdClick() {
    }

    default void onAdSkipped() {
    }

    default void onReward() {
    }

    default void onAdClose() {
    }

    default void onError(int code, String message) {
    }
}
