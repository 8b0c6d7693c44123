/*
 * Wraps a platform's loaded feed ad object T, shown in a view of type V. Until registerViews hands
 * over a listener, the exposure, click and close hooks inherited from BaseAd do nothing; after
 * that, each one forwards to that listener. prepare may be called any number of times, but
 * reportWin runs only on the first call. destroy drops the listener and view and then runs the
 * base teardown.
 */
package app.ad.config.base.ads.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evveza.ad.base.response.app.YYAdAppInfo;

import java.util.List;

import adsdk.core.ad.base.slot.AdSlot;
import adsdk.core.ad.platform.vlion.FeedAdContract;
import app.ad.config.base.ads.BaseAd;
import app.ad.config.base.ads.interaction.FeedAdInteractionListener;

/**
 * A loaded feed ad. registerViews keeps the caller's listener, which then hears the ad's exposure,
 * clicks and close; prepare sends the win notice once.
 */
public abstract class BaseFeedAd<T, V extends View> extends BaseAd<T> {
    public V adView;
    public FeedAdInteractionListener interactionListener;
    /**
     * Guards prepare. It is never reset, not even by destroy.
     */
    private boolean prepared;

    protected BaseFeedAd(T ad, AdSlot adSlot) {
        super(ad, adSlot);
    }

    public void prepare() {
        if (prepared) return;
        // Set before reportWin, so a call back into prepare from reportWin does not report a
        // second time.
        prepared = true;
        reportWin();
    }

    /** The material as an ad template sees it. */
    public FeedAdContract.Material getMaterial() {
        // Material has a single abstract method, served here by getVideoDuration, so any subclass
        // override is what the template reads.
        return this::getVideoDuration;
    }

    /** The video's length in seconds; 0 for a picture ad. */
    public long getVideoDuration() {
        return 0;
    }

    public void registerViews(View clickView, View nativeAdView, View downloadBtn, List<View> clickableViews,
                              List<View> creativeViews, List<View> nonInteractiveViews,
                              FeedAdInteractionListener interactionListener) {
        // The view arguments are not used here. Only the listener is kept, and it replaces any
        // earlier one.
        this.interactionListener = interactionListener;
    }

    @Override
    protected void onExposed() {
        // Null before registerViews and after destroy, so events in those windows are dropped.
        if (interactionListener != null) interactionListener.onAdExposed();
    }

    @Override
    protected void onClicked() {
        if (interactionListener != null) interactionListener.onAdClicked();
    }

    @Override
    protected void onClosed() {
        if (interactionListener != null) interactionListener.onAdClosed();
    }

    @Override
    public void destroy() {
        interactionListener = null;
        adView = null;
        super.destroy();
    }

    public abstract List<String> getImageUrls();

    public abstract Bitmap getLogoBitmap(Context context);

    public abstract String getLogoUrl();

    public abstract void reportWin();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getAdLabel();

    public abstract String getIconUrl();

    public abstract YYAdAppInfo getAppInfo();

    public abstract boolean isAvailable();

    public abstract boolean isDirectDownload();

    public abstract boolean isPlayable();

    public abstract View getAdView(Context context);

    public abstract View getIconView();

    public abstract View getDownloadButton();

    public abstract String getButtonText();
}
