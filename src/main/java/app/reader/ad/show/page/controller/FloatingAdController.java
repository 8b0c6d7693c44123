/*
 * Loads one feed ad for the controller's site and shows it in the container the page's
 * FloatAdCallback supplies. load checks that the page is visible and asks FeedAdLoader for the ad.
 * When it arrives, show wraps it in a MixVideoFeedAd view and passes the view's exposed, clicked
 * and closed events on to the callback. The loading flag allows only one request in flight at a
 * time. template and feedAd hold the ad on screen until destroy or the next shown ad releases
 * them.
 */
package app.reader.ad.show.page.controller;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import ad.evveza.mix.MixVideoFeedAd;
import adsdk.core.ad.base.listener.mix.MixAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.ad.platform.vlion.FeedAdContract;
import app.ad.config.base.ads.feed.AdEventDispatcher;
import app.ad.config.base.ads.feed.BaseFeedAd;
import app.ad.config.base.ads.feed.FeedAdListener;
import app.ad.feed.FeedAdLoader;
import app.core.ad.api.response.AdResponse;
import app.reader.ad.base.listener.callback.FloatAdCallback;

/**
 * A page's floating feed ad (the personal page's book float, site 5): loads one feed ad of the
 * site and shows it in the callback's container while the page is visible; the page hears shown,
 * exposed, clicked, closed or failed.
 */
public class FloatingAdController {
    private static final int AD_TYPE_FEED = 2;

    private final int adSite;
    private FloatAdCallback callback;
    private MixVideoFeedAd template;
    private BaseFeedAd<?, ?> feedAd;
    private boolean loading;

    public FloatingAdController(int adSite) {
        this.adSite = adSite;
    }

    public void setCallback(FloatAdCallback callback) {
        this.callback = callback;
    }

    public void load(Activity activity) {
        final FloatAdCallback cb = callback;
        // Does nothing without an activity or callback, while a load is pending, or while the page
        // is hidden. The callback is captured here, so a later setCallback does not redirect this
        // load's events.
        if (activity == null || cb == null || loading || !cb.isPageVisible()) {
            return;
        }
        loading = true;
        AdSlot slot = new AdSlot(adSite, AD_TYPE_FEED, String.valueOf(adSite));
        new FeedAdLoader().load(slot, null, new FeedAdListener() {
            @Override
            public void onAdLoaded(BaseFeedAd<?, ?> ad) {
                loading = false;
                show(cb, ad);
            }

            @Override
            public void onAdsLoaded(List<AdEventDispatcher> ads) {
            }

            @Override
            public void onLoadFailed(int code, String message, AdSlot failed) {
                loading = false;
                cb.onError(code, message);
            }
        });
    }

    private void show(FloatAdCallback cb, BaseFeedAd<?, ?> ad) {
        ViewGroup container = cb.getContainer();
        // The page may have been hidden, or lost its container, while the ad was loading. The new
        // ad is then released and the page hears nothing, not even an error.
        if (container == null || !cb.isPageVisible() || !(ad instanceof FeedAdContract)) {
            ad.destroy();
            return;
        }
        // Releases the ad shown before, so at most one template and one feed ad are held at a
        // time.
        destroy();
        feedAd = ad;
        cb.onAdResponse(new AdResponse(ad.sdkName, ad.adSlot.getSlotId(), ad.price, ad.adType));
        template = new MixVideoFeedAd(container.getContext(), (FeedAdContract) ad, new MixAdListener() {
            @Override
            public void onAdExposed() {
                cb.onAdExposed();
            }

            @Override
            public void onAdClicked() {
                cb.onAdClick();
            }

            @Override
            public void onAdClosed() {
                cb.onAdClose();
            }
        });
        // Clears the container first so that only this ad's view is in it.
        container.removeAllViews();
        container.addView(template.getView());
        template.onShow();
        cb.onAdShow();
    }

    public void destroy() {
        if (template != null) template.onHide();
        if (feedAd != null) feedAd.destroy();
        template = null;
        feedAd = null;
    }
}
