/*
 * Runs SearchViewModel.searchIndex against a StubServer whose base URL is passed through the
 * ApiEngine.SERVER_PROPERTY system property, then checks the LiveData that the call fills. One
 * test saves a read-history entry and expects hot words, hot books and recommendations that leave
 * out that book. The other test points the property at a server that has been stopped and expects
 * SearchActivity to show its failure text. Both tests wait through waitFor, which drains the main
 * looper while the request completes.
 */
package com.evveza.adreader.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evveza.adreader.R;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.search.viewmodel.SearchViewModel;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shared.app.core.model.search.bean.SearchIndexBean;
import stubserver.StubServer;

/** The search page's index (SearchViewModel.searchIndex) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexTest {
    /**
     * This is null after the failure test stops and drops its server, which is why tearDown checks
     * it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Clearing the property keeps later tests in the same JVM from picking up this server's
        // address.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls for up to 10 seconds of wall time and idles the main looper each round so that posted
     * results get delivered. The final assert makes a timeout fail the test instead of letting it
     * continue.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void indexShowsHotWordsAndBooksLikeTheOneReadLast() throws InterruptedException {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        // Saves book 110000 as read at the current time, so it becomes the last-read book; the
        // recommendation loop below checks against this id.
        BookReadHistoryItem read = new BookReadHistoryItem();
        read.bookId = 110000;
        read.bookName = "read last";
        read.lastReadTime = String.valueOf(System.currentTimeMillis());
        AppDatabase.getInstance().bookReadHistoryDao().save(read);

        SearchViewModel model = new SearchViewModel();
        model.searchIndex();
        // The search result stays null until the index response has been delivered.
        waitFor(() -> model.getSearchResult().getValue() != null);

        SearchIndexBean.Data data = model.getSearchResult().getValue();
        assertFalse(data.hotWords.isEmpty());
        assertFalse(data.hotBooks.isEmpty());
        assertFalse(data.recommend.isEmpty());
        // No recommended book may be the one just saved as read.
        for (SearchIndexBean.Book book : data.recommend) {
            assertTrue(book.bookId != 110000);
        }
        // A successful load must set the error state to FALSE; a null value would fail this check.
        assertEquals(Boolean.FALSE, model.getErrorState().getValue());
    }

    @Test
    public void searchPageShowsTheErrorStateWhenTheIndexFails() throws InterruptedException {
        // The server is started only to obtain a well-formed address and is stopped at once, so
        // requests to that address fail. Setting the field to null stops tearDown from stopping
        // the server a second time.
        server = StubServer.start(0);
        String closed = server.baseUrl();
        server.stop();
        server = null;
        System.setProperty(ApiEngine.SERVER_PROPERTY, closed);

        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView state = page.findViewById(R.id.tv_search_state);
        // isShown is true only when the view and all of its ancestors are visible, so this waits
        // until the failure state is actually on screen.
        waitFor(state::isShown);
        assertEquals("加载失败", state.getText().toString());
    }
}
