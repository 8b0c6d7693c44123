package app.reader.session;

import lib.app.base.ad.core.AdController;

/**
 * The page ads' look and state for one open book: closed by the reader (not interested, or
 * removed for this reading), and the skin the ad bars are drawn in.
 */
public class PageAdPresenter {
    private final AdController adController;
    private int theme = 1;
    private int barColor;

    /** adController: the page's ad switch, which the closed state is kept in. */
    public PageAdPresenter(AdController adController) {
        this.adController = adController;
    }

    public void setAdClosed(boolean adClosed) {
        adController.setRemoved(adClosed);
    }

    public boolean isAdClosed() {
        return adController.isRemoved();
    }

    /** The reading skin (1..8) the ads follow; returns this for chaining. */
    public synchronized PageAdPresenter setTheme(int skinId) {
        theme = skinId;
        return this;
    }

    public synchronized int getTheme() {
        return theme;
    }

    /** The ad bar takes the status bar's colour of skinId (only while that skin is set). */
    public synchronized void applyBarColor(int skinId, int color) {
        if (skinId == theme) barColor = color;
    }

    public synchronized int getBarColor() {
        return barColor;
    }
}
