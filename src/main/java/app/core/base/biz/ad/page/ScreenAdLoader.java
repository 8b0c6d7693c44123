package app.core.base.biz.ad.page;

import lib.app.base.ad.core.AdController;

/**
 * The full-page ad shown between pages (site 15): loaded like the page's feed ad, refreshed for
 * the chapter and page it will stand in. Whether its close button closes the ad at once (true) or
 * first offers the ways to remove ads (the ignore-ad sheet) is the ad config's
 * (setCloseAdDirectly); with the page's ads removed or off it always closes at once.
 */
public class ScreenAdLoader extends PageAdLoader {
    public static final int SITE_SCREEN = 15;

    private boolean closeAdDirectly;
    private int chapterId;
    private int pageIndex;

    public ScreenAdLoader(AdController adController) {
        super(SITE_SCREEN, adController);
    }

    /** Loads a new screen ad for the chapter and page when forced or the held one is old. */
    public void refresh(boolean force, int chapterId, int pageIndex) {
        this.chapterId = chapterId;
        this.pageIndex = pageIndex;
        refresh(force, chapterId);
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCloseAdDirectly(boolean closeAdDirectly) {
        this.closeAdDirectly = closeAdDirectly;
    }

    public boolean isCloseAdDirectly() {
        return closeAdDirectly || (adController != null && !adController.canShowAd());
    }
}
