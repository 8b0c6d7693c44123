/*
 * Hosts BookDetailChaptersFragment in a small test activity and loads its chapter list from a
 * StubServer reached through the ApiEngine.SERVER_PROPERTY system property. The host implements
 * the fragment's Callback and records each call as text, so one list comparison checks both
 * arguments and order. The test waits for the fragment's chapter ids, checks the lock mark on one
 * row and taps another row.
 */
package com.evveza.adreader.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.bookdetail.bookdetail.BookDetailChaptersFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The book detail's chapter panel against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailChaptersTest {
    private StubServer server;

    /**
     * Records onChapterClick as "read <book> <chapter> <isRead> <isComeFromChapterList>" and
     * hideChapters as "hide", in call order.
     */
    public static class Host extends FragmentActivity implements BookDetailChaptersFragment.Callback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onChapterClick(BookInfo bookInfo, int chapterId, boolean isShowToast, boolean isRead,
                                   String eventId, boolean isComeFromChapterList) {
            calls.add("read " + bookInfo.getSiteBookID() + " " + chapterId + " " + isRead + " " + isComeFromChapterList);
        }

        @Override
        public void hideChapters() {
            calls.add("hide");
        }
    }

    @After
    public void tearDown() {
        // Clearing the property first keeps later tests from sending requests to a server that is
        // about to stop; the null check covers a test that failed before starting one.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void panelListsTheServersChaptersAndReadsTheTappedOne() throws InterruptedException {
        server = StubServer.start(0);
        // ApiEngine reads this property for its base URL, so it must be set before the fragment
        // sends its first request.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BookDetailChaptersFragment panel = BookDetailChaptersFragment.newInstance("110000");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        BookInfo book = new BookInfo();
        book.setSiteBookID(110000);
        panel.setBookInfo(book, 1, 6);
        // Waits at most ten seconds of real time, running posted main-looper work each round so
        // the server's answer reaches the fragment and fills getChapterIds.
        long end = System.currentTimeMillis() + 10_000;
        while (panel.getChapterIds().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(List.of(110001, 110002, 110003, 110004, 110005, 110006), panel.getChapterIds());

        ListView list = (ListView) panel.requireView();
        // Position 4 is the fifth chapter, 110005; its row text is expected to end with the lock
        // character.
        assertTrue(list.getAdapter().getItem(4).toString().endsWith("🔒"));
        // Tapping position 1 reads chapter 110002; the host must see the read call with both flags
        // true and then hide, in that order.
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("read 110000 110002 true true", "hide"), host.calls);
    }
}
