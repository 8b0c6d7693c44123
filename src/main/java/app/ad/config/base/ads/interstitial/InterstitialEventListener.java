package app.ad.config.base.ads.interstitial;

/**
 * Hears one shown interstitial ad.
 */
public interface InterstitialEventListener {
    void onAdExposed();

    void onAdClicked();

    void onAdClosed();

    default void onShowFailed(int code, String message) {
    }
}
