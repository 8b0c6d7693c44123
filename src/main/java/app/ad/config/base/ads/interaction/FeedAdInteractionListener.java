package app.ad.config.base.ads.interaction;

/**
 * Hears a feed ad bound into the caller's views.
 */
public interface FeedAdInteractionListener {
    void onAdExposed();

    void onAdClicked();

    default void onAdClosed() {
    }
}
