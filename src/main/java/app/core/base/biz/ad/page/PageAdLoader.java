package app.core.base.biz.ad.page;

import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.feed.AdEventDispatcher;
import app.ad.config.base.ads.feed.BaseFeedAd;
import app.ad.config.base.ads.feed.FeedAdListener;
import app.ad.feed.FeedAdLoader;
import lib.app.base.ad.core.AdController;

import java.util.List;

/**
 * Loads the feed ad the reading page shows at its ad site (the slot id is the site's number)
 * through the feed network, keeps the ad it got and hands it to the page (Listener). An ad is
 * kept for refreshSeconds; refresh(force, ...) loads a new one when forced or when it is older.
 * Nothing is loaded while the page's AdController says no ads (VIP, ad-free time, removed): the
 * ad held is dropped then.
 */
public class PageAdLoader implements FeedAdListener, AdLoadCallback {
    /** Told when the page's ad changes (null: no ad to show). */
    public interface Listener {
        void onAdChanged(BaseFeedAd<?, ?> ad);
    }

    public static final int FEED_AD_TYPE = 12;

    protected final int adSite;
    protected final AdController adController;
    protected Listener listener;
    protected BaseFeedAd<?, ?> currentAd;
    protected long loadedAt;
    protected boolean loading;
    protected int refreshSeconds = 60;

    public PageAdLoader(int adSite, AdController adController) {
        this.adSite = adSite;
        this.adController = adController;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRefreshSeconds(int seconds) {
        if (seconds > 0) refreshSeconds = seconds;
    }

    public BaseFeedAd<?, ?> getCurrentAd() {
        return currentAd;
    }

    /** Loads a new ad when forced or the one held is older than refreshSeconds. */
    public void refresh(boolean force, int chapterId) {
        if (adController != null && !adController.canShowAd()) {
            clear();
            return;
        }
        boolean stale = currentAd == null
                || System.currentTimeMillis() - loadedAt >= refreshSeconds * 1000L;
        if (loading || (!force && !stale)) return;
        loading = true;
        new FeedAdLoader().load(createSlot(), this, this);
    }

    protected AdSlot createSlot() {
        return new AdSlot(adSite, FEED_AD_TYPE, String.valueOf(adSite));
    }

    /** Drops the ad held (the page shows none). */
    public void clear() {
        BaseFeedAd<?, ?> old = currentAd;
        currentAd = null;
        if (old != null) {
            old.destroy();
            if (listener != null) listener.onAdChanged(null);
        }
    }

    @Override
    public void onAdLoaded(BaseFeedAd<?, ?> ad) {
        loading = false;
        if (adController != null && !adController.canShowAd()) {
            ad.destroy();
            return;
        }
        BaseFeedAd<?, ?> old = currentAd;
        currentAd = ad;
        loadedAt = System.currentTimeMillis();
        if (old != null && old != ad) old.destroy();
        if (listener != null) listener.onAdChanged(ad);
    }

    @Override
    public void onAdsLoaded(List<AdEventDispatcher> ads) {
    }

    @Override
    public void onLoadFailed(int code, String message, AdSlot slot) {
        loading = false;
    }
}
