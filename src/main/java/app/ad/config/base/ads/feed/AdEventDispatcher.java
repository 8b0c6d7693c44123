package app.ad.config.base.ads.feed;

/**
 * A loaded ad that takes the network's events and passes them on: exposure, click, close.
 */
public interface AdEventDispatcher {
    void notifyExposure();

    void notifyClick();

    void onAdClose();
}
