package reader.app.ad.load.book;

import app.core.base.biz.ad.page.PageAdLoader;
import lib.app.base.ad.core.AdController;

/**
 * The ads of the book being read: setBook names it (a new book drops the previous book's ad),
 * start preloads the reading page's feed ad (site 3) so the page has one when it first needs it.
 * Nothing is loaded for a user without ads.
 */
public final class BookAdLoader {
    public static final int SITE_PAGE = 3;

    private static final BookAdLoader INSTANCE = new BookAdLoader();

    private final AdController adController = new AdController();
    private PageAdLoader pageAdLoader;
    private int bookId;

    public static BookAdLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void setBook(int bookId) {
        if (bookId != this.bookId && pageAdLoader != null) {
            pageAdLoader.clear();
            pageAdLoader = null;
        }
        this.bookId = bookId;
    }

    public synchronized int getBookId() {
        return bookId;
    }

    /** Preloads the book's page ad (kept until it is older than the loader's refresh time). */
    public synchronized void start() {
        if (bookId <= 0 || !adController.canShowAd()) return;
        if (pageAdLoader == null) pageAdLoader = new PageAdLoader(SITE_PAGE, adController);
        pageAdLoader.refresh(false, 0);
    }

    /** The book's page ad loader (null before start or for a user without ads). */
    public synchronized PageAdLoader getPageAdLoader() {
        return pageAdLoader;
    }
}
