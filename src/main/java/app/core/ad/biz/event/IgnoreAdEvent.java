package app.core.ad.biz.event;

/** The reader asked to be rid of the ad in an ad slot (adSite). */
public class IgnoreAdEvent {
    private final int adSite;

    public IgnoreAdEvent(int adSite) {
        this.adSite = adSite;
    }

    public int getAdSite() {
        return adSite;
    }
}
