package adsdk.core.ad.base.listener.mix;

/**
 * Hears a feed ad shown in a mixed template: its exposure, clicks and close.
 */
public interface MixAdListener {
    void onAdExposed();

    void onAdClicked();

    default void onAdClosed() {
    }
}
