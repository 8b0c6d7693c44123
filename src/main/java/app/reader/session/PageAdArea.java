package app.reader.session;

import android.graphics.RectF;

/**
 * One ad area over the reading page (the banner under the text, or a full-page screen ad): the
 * ad site it shows, the ad's description (for the statistics) and where it lies on the screen, so
 * touches in it are told apart from page turns. Empty and hidden until an ad is shown in it.
 */
public class PageAdArea {
    private boolean showing;
    private int adSite;
    private String adInfo;
    private final RectF touchArea = new RectF();

    /** An ad of adSite is shown at area (screen coordinates). */
    public synchronized void show(int adSite, String adInfo, RectF area) {
        this.adSite = adSite;
        this.adInfo = adInfo;
        this.showing = true;
        if (area == null) touchArea.setEmpty();
        else touchArea.set(area);
    }

    /** The ad left the area. */
    public synchronized void hide() {
        showing = false;
        adInfo = null;
        touchArea.setEmpty();
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    public synchronized int getAdSite() {
        return adSite;
    }

    /** The shown ad's description; null when none shows. */
    public synchronized String getAdInfo() {
        return adInfo;
    }

    /** Where the shown ad lies; empty (contains nothing) when none shows. */
    public synchronized RectF getTouchArea() {
        return new RectF(touchArea);
    }
}
