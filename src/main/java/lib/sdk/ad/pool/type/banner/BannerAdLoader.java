/*
 * Loads and shows a page's banner. load and prepare fetch one feed ad for site 204 and keep it,
 * and the outcome goes to the listener and to the bound result callback. show wraps the kept ad in
 * the mixed feed template, puts it in a container and reports to the callback passed in. destroy
 * releases the template and the ad. show only succeeds after a load has kept an ad; before that it
 * reports a failure.
 */
package lib.sdk.ad.pool.type.banner;

import android.app.Activity;
import android.widget.FrameLayout;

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
import lib.app.ad.base.AdResult;
import lib.app.ad.base.result.AdResultCallback;
import lib.sdk.ad.loader.base.listener.AdLoadListener;

/**
 * A page's banner (ad site 204): a feed ad from the Evvitra network, shown in the mixed feed
 * template inside the page's container. The bound result callback gets the load's outcome; show
 * reports to the callback it is given.
 */
public class BannerAdLoader {
    public static final int AD_SITE = 204;
    public static final int AD_TYPE_FEED = 2;

    public final int bookId;
    public final int chapterId;
    private AdLoadListener listener;
    private AdResultCallback result;
    private BaseFeedAd<?, ?> feedAd;
    private MixVideoFeedAd template;
    private boolean loading;

    public BannerAdLoader(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void bindResult(AdResultCallback result) {
        this.result = result;
    }

    /** Loads a banner to show later, unless one is loaded or loading. */
    public void prepare() {
        // The loading flag stops prepare from starting a second request while one is in flight.
        // Passing null is fine because load never uses its activity.
        if (feedAd == null && !loading) load(null);
    }

    public void load(Activity activity) {
        // A kept ad that is still valid is reported again as a success without a new request. A
        // kept ad whose isValid() is false falls through and is replaced by a fresh load.
        if (feedAd != null && feedAd.isValid()) {
            emit(AdResult.ok(response(feedAd), false));
            return;
        }
        // loading stays true until one of the two callbacks below clears it, on success or on
        // failure.
        loading = true;
        AdSlot slot = new AdSlot(AD_SITE, AD_TYPE_FEED, String.valueOf(AD_SITE));
        new FeedAdLoader().load(slot, null, new FeedAdListener() {
            @Override
            public void onAdLoaded(BaseFeedAd<?, ?> ad) {
                loading = false;
                feedAd = ad;
                if (listener != null) listener.onAdLoaded(response(ad));
                emit(AdResult.ok(response(ad), false));
            }

            // Only the single-ad callback is used, so a multi-ad delivery is ignored here.
            @Override
            public void onAdsLoaded(List<AdEventDispatcher> ads) {
            }

            @Override
            public void onLoadFailed(int code, String message, AdSlot slot) {
                loading = false;
                if (listener != null) listener.onError(code, message);
                emit(AdResult.fail(code, message));
            }
        });
    }

    /** Shows the loaded banner in view (or the listener's container when view is null). */
    public void show(FrameLayout view, AdResultCallback rsp) {
        FrameLayout container = view;
        // The listener's container is used only when it is a FrameLayout. Any other ViewGroup
        // leaves container null, and show then reports a failure.
        if (container == null && listener != null && listener.getAdContainer() instanceof FrameLayout) {
            container = (FrameLayout) listener.getAdContainer();
        }
        if (feedAd == null || container == null || !(feedAd instanceof FeedAdContract)) {
            rsp.emit(AdResult.fail(-1, feedAd == null ? "no banner loaded" : "no container"));
            return;
        }
        template = new MixVideoFeedAd(container.getContext(), (FeedAdContract) feedAd, new MixAdListener() {
            @Override
            public void onAdExposed() {
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClose();
            }
        });
        // Clearing the container first makes a repeated show replace the earlier banner instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(template.getView());
        template.onShow();
        // This outcome goes to rsp, not to the bound result callback, which only hears load
        // outcomes.
        rsp.emit(AdResult.ok(response(feedAd), false));
    }

    /**
     * The listener is cleared, so exposure, click and close callbacks arriving later reach nobody.
     * The bound result callback is kept, so a later load still reports to it.
     */
    public void destroy() {
        if (template != null) template.onHide();
        if (feedAd != null) feedAd.destroy();
        feedAd = null;
        template = null;
        listener = null;
    }

    private static AdResponse response(BaseFeedAd<?, ?> ad) {
        return new AdResponse(ad.sdkName, ad.adSlot.getSlotId(), ad.price, ad.adType);
    }

    /**
     * When no result callback is bound, outcomes are dropped.
     */
    private void emit(AdResult value) {
        if (result != null) result.emit(value);
    }
}
