package app.reader.ad.event.release;

/**
 * Ads were released for the user (VIP bought, ad-free time won): removeAd takes the ads off the
 * reading page, refreshAd reloads them, refreshVip reloads the VIP state, refreshFloatCoin the
 * floating coin.
 */
public class AdReleaseEvent {
    private final boolean removeAd;
    private final boolean refreshAd;
    private final boolean refreshVip;
    public boolean refreshFloatCoin;

    public AdReleaseEvent(boolean removeAd, boolean refreshAd, boolean refreshVip) {
        this.removeAd = removeAd;
        this.refreshAd = refreshAd;
        this.refreshVip = refreshVip;
    }

    public boolean isRemoveAd() {
        return removeAd;
    }

    public boolean isRefreshAd() {
        return refreshAd;
    }

    public boolean isRefreshVip() {
        return refreshVip;
    }
}
