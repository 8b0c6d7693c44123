/*
 * Loads a book's catalog from the stub server into ChapterReadState and checks what it reports.
 * The chapter count goes both to getChapterCount and to the listener, findChapter matches on both
 * book and chapter id, and tapping a list row calls gotoChapter. Recorder implements the listener
 * and only keeps the chapter ids it is asked for and the last count.
 */
package app.core.reader.ui.read.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.reader.data.mark.MarkEngine;
import stubserver.StubServer;

/** The catalog lists the server's chapters of the book, and a tapped chapter is asked for by id. */
@RunWith(RobolectricTestRunner.class)
public class ChapterReadStateTest {
    private StubServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        // Stops the server even when the test fails partway.
        if (server != null) server.stop();
    }

    @Test
    public void listsTheChaptersAndATapAsksForThatChapter() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> asked = new ArrayList<>();
        int[] count = {0};
        ChapterReadState catalog = new ChapterReadState(activity, 110000, 110002);
        catalog.setCatalogListener(new Recorder(asked, count));

        catalog.loadChapter(110002, false);
        // Loading is asynchronous: the loop waits up to 200 rounds of 20 ms, about 4 s, idling the
        // main looper each round, until chapters appear.
        for (int i = 0; i < 200 && catalog.getChapterCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(6, catalog.getChapterCount());
        assertEquals(6, count[0]);
        assertEquals(110003, catalog.findChapter(110000, 110003).getChapterID());
        assertNull("another book's chapter", catalog.findChapter(120000, 110003));
        ListView list = (ListView) catalog.getChildAt(0);
        // The list is the view's first child; the row at position 3 asks for chapter 110004.
        list.performItemClick(null, 3, 3);
        assertEquals(110004, (int) asked.get(0));
    }

    /**
     * An int[] holds the count so the test can read what the listener last received; the callbacks
     * the test does not use do nothing.
     */
    private static class Recorder implements ChapterReadState.EventMessage {
        final List<Integer> asked;
        final int[] count;

        Recorder(List<Integer> asked, int[] count) {
            this.asked = asked;
            this.count = count;
        }

        @Override public void gotoChapter(int chapterId) { asked.add(chapterId); }
        @Override public void checkTopMark() { }
        @Override public boolean isFinished() { return false; }
        @Override public int getDLCurrentChapterId() { return 0; }
        @Override public void gotoMark(BookMarkItem markItem) { }
        @Override public void changePushState() { }
        @Override public void setChapterCount(int chapterCount) { count[0] = chapterCount; }
        @Override public MarkEngine getMarkEngine() { return null; }
        @Override public void toBookDetailPage() { }
        @Override public void setMarkState(String latestChapterName, int chapterCount, int fullFlag) { }
    }
}
