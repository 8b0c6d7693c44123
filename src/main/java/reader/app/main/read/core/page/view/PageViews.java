package reader.app.main.read.core.page.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The reading screen's views the page controller shows, hides or lays out around the text: the
 * page container, the cover and book-detail pages, the full-screen ad page, the unlock (paying)
 * page, the chapter-end recommendation, the floating coin, the banner container, the header
 * and footer backgrounds and the load-error page.
 */
public class PageViews {
    public ViewGroup container;
    public ViewGroup contentLayout;
    public ViewGroup bannerContainer;
    public View coverView;
    public View bookDetailView;
    public View screenAdView;
    public View payingView;
    public View recomView;
    public View floatCoinView;
    public View headerBg;
    public View tailBg;
    /** The page shown over a chapter that failed to load; tapping it loads again. */
    public View loadErrorView;
}
