package app.base.adsdk.loader.icon.shelf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.feed.AdEventDispatcher;
import app.ad.config.base.ads.feed.BaseFeedAd;
import app.ad.config.base.ads.feed.FeedAdListener;
import app.ad.config.base.ads.interaction.FeedAdInteractionListener;
import app.ad.core.base.response.RewardItem;
import app.ad.feed.FeedAdLoader;
import app.ad.manager.AdManager;
import app.base.adsdk.core.view.listener.AdListener;
import app.core.ad.api.response.AdResponse;

/**
 * The shelf's bottom icon ad (the shelf screen keeps it under this name): show asks the page
 * whether an ad may show now, loads a feed ad for the position (slot id "shelf_icon_<position>")
 * and puts its view into the page's container, telling the page request, loaded, exposed and
 * close; a user without ads, or a page that may not show one, gets the container hidden.
 */
public class FeeStateEvent implements FeedAdListener, AdLoadCallback {
    public static final int FEED_AD_TYPE = 12;

    private final int position;
    private AdListener listener;
    private BaseFeedAd<?, ?> currentAd;
    private Activity activity;
    private boolean loading;

    public FeeStateEvent(int position) {
        this.position = position;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        this.activity = activity;
        if (listener == null) return;
        if (AdManager.getInstance().isAdFree() || !listener.canShow()) {
            listener.hideAdContainer();
            return;
        }
        if (loading) return;
        loading = true;
        listener.onAdRequest();
        AdSlot slot = new AdSlot(position, FEED_AD_TYPE, "shelf_icon_" + position);
        new FeedAdLoader().load(slot, this, this);
    }

    @Override
    public void onAdLoaded(BaseFeedAd<?, ?> ad) {
        loading = false;
        AdListener l = listener;
        if (l == null || activity == null || activity.isFinishing() || !l.canShow()) {
            ad.destroy();
            if (l != null) l.hideAdContainer();
            return;
        }
        ViewGroup container = l.getAdContainer();
        View view = ad.getAdView(activity);
        if (container == null || view == null) {
            ad.destroy();
            return;
        }
        if (currentAd != null && currentAd != ad) currentAd.destroy();
        currentAd = ad;
        container.removeAllViews();
        container.addView(view);
        List<View> clickable = Collections.singletonList(view);
        ad.registerViews(view, view, null, clickable, clickable, Collections.emptyList(),
                new FeedAdInteractionListener() {
                    @Override
                    public void onAdExposed() {
                        if (listener != null) listener.onAdExposed();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) listener.onAdClose();
                    }
                });
        l.onAdLoaded(new RewardItem(new AdResponse(ad.sdkName, ad.adSlot.getSlotId(), ad.price, ad.adType)));
    }

    @Override
    public void onAdsLoaded(List<AdEventDispatcher> ads) {
    }

    @Override
    public void onLoadFailed(int code, String message, AdSlot slot) {
        loading = false;
        if (listener != null) listener.onError(code, message);
    }
}
