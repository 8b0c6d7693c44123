/*
 * Drives the page engine end to end: a StubServer serves chapter text, ApiEngine is pointed at it,
 * and a ReadConfig obtained from PageView.setup opens a BookShelfItem and turns pages. Loading
 * happens off the test thread, so every check first waits until the current page has the expected
 * type. The tests cover opening at the saved chapter and offset, moving into the next chapter and
 * back, an error page for a refused chapter, a lock page, and bookmarks. The engine writes the
 * reading place back into the BookShelfItem, so the tests read chapter and offset from it.
 */
package app.reader.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.ui.read.readPage.paging.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The page engine opens a shelf book at its saved chapter and place with the server's text, and turns pages and chapters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadConfigTest {
    /**
     * Book id; the tests derive chapter ids from it as BOOK plus a small number.
     */
    private static final int BOOK = 110000;
    private StubServer server;

    @Before
    public void setUp() {
        // Each test gets its own stub server, stopped in tearDown together with clearing the
        // property.
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Tries up to 200 times with 20 ms sleeps, about four seconds, idling the main looper each
     * time; on timeout it returns quietly and the caller's assertion on pageType reports the
     * failure.
     */
    private static void waitFor(ReadConfig config, int pageType) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            PageInfo page = config.getCurrentPage();
            if (page != null && page.pageType == pageType) return;
            Thread.sleep(20);
        }
    }

    @Test
    public void opensTheSavedChapterAtItsPlaceAndTurnsIntoTheNextChapter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfItem book = new BookShelfItem();
        book.setBookId(BOOK);
        book.setChapterIndex(BOOK + 2);
        book.setDisplayOffset(0);
        PageView view = new PageView(activity);
        BookReadWordsEngine words = new BookReadWordsEngine(activity);
        // The words engine is passed so read words are counted; the other setups pass null for it.
        ReadConfig config = view.setup(book, false, words, null);
        // Font size 40 makes the chapter span more than one page, which the checks below rely on.
        config.setFontSize(40);

        // openBook starts loading; the current page becomes TEXT only once the chapter text
        // arrives.
        config.openBook(book, "test", true);
        waitFor(config, PageInfo.TEXT);

        PageInfo first = config.getCurrentPage();
        assertEquals(PageInfo.TEXT, first.pageType);
        assertEquals(BOOK + 2, config.getCurrentChapterId());
        assertFalse(first.getText().isEmpty());
        assertTrue("several pages at font 40", first.count > 1);

        // Forward through the chapter: the place follows, and the words read are counted.
        assertTrue(config.nextPage());
        assertEquals(1, config.getCurrentPage().index);
        // Turning a page writes the new page's start offset back into the book as the saved place.
        assertEquals(config.getCurrentPage().startOffset, book.getDisplayOffset());
        assertTrue(words.getReadWords(BOOK) > 0);

        // Reopening at the saved offset lands on the same page.
        int offset = book.getDisplayOffset();
        // A second PageView and ReadConfig for the same book at the same font size, so the page
        // split matches and the saved offset falls on the same page.
        ReadConfig again = new PageView(activity).setup(book, false, null, null);
        again.setFontSize(40);
        again.openBook(book, "test", true);
        waitFor(again, PageInfo.TEXT);
        assertEquals(offset, again.getCurrentPage().startOffset);

        // Past the last page comes the next chapter's first page; back from it, the last page before.
        while (config.getCurrentChapterId() == BOOK + 2 && config.nextPage()) {
            if (config.getCurrentPage().pageType != PageInfo.TEXT) waitFor(config, PageInfo.TEXT);
        }
        waitFor(config, PageInfo.TEXT);
        assertEquals(BOOK + 3, config.getCurrentChapterId());
        // Entering the next chapter lands on its first page, and turning back lands on the last
        // page of the previous one, index being count minus 1.
        assertEquals(0, config.getCurrentPage().index);
        assertTrue(config.turnPrevPage());
        waitFor(config, PageInfo.TEXT);
        assertEquals(BOOK + 2, config.getCurrentChapterId());
        assertEquals(config.getCurrentPage().count - 1, config.getCurrentPage().index);
    }

    @Test
    public void aChapterTheServerRefusesShowsTheErrorPageAndKeepsThePlace() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfItem book = new BookShelfItem();
        book.setBookId(BOOK);
        // The stub server refuses chapter BOOK + 99, so the engine shows an ERROR page.
        book.setChapterIndex(BOOK + 99);
        book.setDisplayOffset(7);
        ReadConfig config = new PageView(activity).setup(book, false, null, null);

        config.openBook(book, "test", true);
        waitFor(config, PageInfo.ERROR);

        assertEquals(PageInfo.ERROR, config.getCurrentPage().pageType);
        // No turning forward from the error page, and the book keeps its chapter and offset 7.
        assertFalse(config.nextPage());
        assertEquals(BOOK + 99, book.getChapterIndex());
        assertEquals(7, book.getDisplayOffset());
    }

    @Test
    public void backFromALockedChapterShowsThePreviousChaptersLastPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfItem book = new BookShelfItem();
        book.setBookId(BOOK);
        book.setChapterIndex(BOOK + 5);
        ReadConfig config = new PageView(activity).setup(book, false, null, null);
        config.setFontSize(40);

        config.openBook(book, "test", true);
        // Chapter BOOK + 5 opens on a LOCK page rather than text.
        waitFor(config, PageInfo.LOCK);
        assertEquals(PageInfo.LOCK, config.getCurrentPage().pageType);

        // Back from the lock page goes to the last page of BOOK + 4, as it would from a text page.
        assertTrue(config.turnPrevPage());
        waitFor(config, PageInfo.TEXT);
        assertEquals(BOOK + 4, config.getCurrentChapterId());
        assertEquals(config.getCurrentPage().count - 1, config.getCurrentPage().index);
    }

    @Test
    public void aPageIsBookmarkedOnceAndItsMarkLeadsBackToIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfItem book = new BookShelfItem();
        book.setBookId(BOOK);
        book.setChapterIndex(BOOK + 1);
        ReadConfig config = new PageView(activity).setup(book, false, null, null);
        config.setFontSize(40);
        config.openBook(book, "test", false);
        waitFor(config, PageInfo.TEXT);
        assertTrue(config.nextPage());
        // The second page's start offset is what the mark must lead back to.
        int marked = config.getCurrentPage().startOffset;

        assertFalse(config.isMarked());
        // addBookmark returns true and the current page then reports marked; a second add on it
        // returns false.
        assertTrue(config.addBookmark());
        assertTrue(config.isMarked());
        assertFalse("the same page is not marked twice", config.addBookmark());

        // On the previous page isMarked is false, so the mark belongs to one page only.
        config.turnPrevPage();
        assertFalse(config.isMarked());
        // gotoMark with the first stored mark reloads at its offset, and that page shows as marked
        // again.
        config.gotoMark(config.getMarkEngine().getMarks().get(0));
        waitFor(config, PageInfo.TEXT);
        assertEquals(marked, config.getCurrentPage().startOffset);
        assertTrue(config.isMarked());
    }
}
