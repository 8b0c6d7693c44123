/*
 * Drives BookShelfPresenter against a StubServer whose base URL is published to ApiEngine through
 * a system property, and records the presenter's callbacks in a fake shelf view. The tests reach
 * the presenter only through view.presenter, so they rely on its constructor calling setPresenter
 * on the view. Answers come back on the main looper. Each test idles Robolectric's main looper
 * until a callback field is filled or a deadline passes, then reads the recorded fields.
 */
package com.evveza.adreader.ui.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.reader.core.ui.shelf.base.BookShelfContract;
import stubserver.StubServer;

/**
 * The shelf's section rows from the stand-in server: the first load, load-more of the pending
 * ids, and answers dropped after cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfPresenterTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * JUnit builds a new instance for each test method, so every recorded field starts out null,
     * false or 0.
     */
    private final View view = new View();

    /** Records what the presenter tells the shelf page. */
    static class View implements BookShelfContract.ShelfView {
        /**
         * Set only through setPresenter; it is the tests' single handle on the presenter they
         * construct.
         */
        BookShelfContract.ShelfPresenter presenter;
        List<BookShelfRenderObject> loaded;
        List<Integer> pending;
        List<BookShelfRenderObject> more;
        boolean lastLoad;
        int lastIndex;
        String error;

        public void setPresenter(BookShelfContract.ShelfPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Keeps the rows, the pending ids and lastIndex; refresh and sectionId are ignored by the
         * tests.
         */
        public void onShelfLoaded(List<BookShelfRenderObject> bookList, List<Integer> pendingIds, boolean refresh,
                                  int lastIndex, int sectionId) {
            loaded = bookList;
            pending = pendingIds;
            this.lastIndex = lastIndex;
        }

        /**
         * Overwrites lastIndex as well, so after a load-more it holds the later value, not the
         * first load's.
         */
        public void onMoreLoaded(List<BookShelfRenderObject> bookList, boolean lastLoad, int lastIndex) {
            more = bookList;
            this.lastLoad = lastLoad;
            this.lastIndex = lastIndex;
        }

        /**
         * Both error callbacks fill the same field, so one null check covers either error path.
         */
        public void onLoadError(int errorCode, String msg) {
            error = msg;
        }

        public void onRefreshError(int errorCode, String msg, boolean refresh) {
            error = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before any presenter is built, so the presenter's requests go to this test's server.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Cleared so a later test never resolves a server that has already been stopped.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void loadShowsHeaderAndFirstRowThenLoadMoreEndsWithJumpRow() {
        new BookShelfPresenter(view);
        view.presenter.load(true);
        // Stops on success or error alike, so a failed request is reported by the assertNull below
        // rather than as a timeout.
        runMainLooperUntil(() -> view.loaded != null || view.error != null);

        assertNull(view.error);
        // The first row must have render type 10 or 11.
        assertTrue(view.loaded.get(0).renderType == 10 || view.loaded.get(0).renderType == 11);
        // One leading row plus FIRST_PAGE section rows: if FIRST_PAGE were 5 the list would hold
        // 6.
        assertEquals(1 + BookShelfPresenter.FIRST_PAGE, view.loaded.size());
        assertEquals(12, view.loaded.get(1).renderType);
        // lastIndex counts only the section rows delivered, not the leading row.
        assertEquals(BookShelfPresenter.FIRST_PAGE, view.lastIndex);
        assertFalse(view.pending.isEmpty());

        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas, skipping the separator while the builder is empty: [7, 8, 9]
        // gives "7,8,9".
        for (int id : view.pending) ids.append(ids.length() == 0 ? "" : ",").append(id);
        // The expected order is copied before the call so the comparison does not depend on the
        // list the presenter handed over.
        List<Integer> expected = new ArrayList<>(view.pending);
        view.presenter.loadMore(view.loaded.get(1).sectionId, ids.toString(), view.lastIndex, true, 0);
        runMainLooperUntil(() -> view.more != null || view.error != null);

        assertNull(view.error);
        // One row per pending id plus one trailing row: 3 ids give 4 rows.
        assertEquals(expected.size() + 1, view.more.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals((int) expected.get(i), view.more.get(i).bookBean.bookId);
        }
        // Every pending id was asked for in one call, so the last row has render type 14 and
        // lastLoad is set.
        assertEquals(14, view.more.get(view.more.size() - 1).renderType);
        assertTrue(view.lastLoad);
    }

    @Test
    public void answersArrivingAfterCancelAreDropped() throws Exception {
        new BookShelfPresenter(view);
        view.presenter.load(false);
        // Cancelled before the looper is idled once, so any answer can only arrive after cancel.
        view.presenter.cancel();
        // Nothing may arrive, so there is no callback to wait on; the looper is instead run for a
        // fixed 1.5 s of real time.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(view.loaded);
        assertNull(view.error);
    }

    private static void runMainLooperUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // Sleeps 5 ms between idles so background request threads can finish; gives up after 10 s
        // of real time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final assertion.
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
