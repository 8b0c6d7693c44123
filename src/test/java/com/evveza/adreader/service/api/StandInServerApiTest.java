/*
 * Calls the API singletons the way screens do, against a StubServer started per test whose base
 * URL goes into ApiEngine.SERVER_PROPERTY. Listener answers are collected as (code, data) pairs,
 * and await idles the main looper until one arrives. The first test walks the success path for
 * book details, read config and VIP info; the second walks the failure path for an unknown book
 * and a refused chapter.
 */
package com.evveza.adreader.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bi.AppPrefs;
import stubserver.StubServer;

/** The APIs through ApiEngine against the stand-in server, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerApiTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Points every ApiEngine request at the StubServer for this test; tearDown clears it
        // before stopping the server.
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /** Waits on the main looper for the listener's (code, data). */
    private Object[] await(List<Object[]> answers) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s, before the assertion below
        // reports no answer.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer", answers.isEmpty());
        // Only the first answer is used.
        return answers.get(0);
    }

    @Test
    public void bookDetailReadConfigAndVipInfoComeFromTheServer() throws InterruptedException {
        List<Object[]> book = new ArrayList<>();
        // Book 110000 is one the StubServer serves, and the expected name is the one it returns
        // for it.
        ShelfApi.instance().getBookDetail(context, 110000, 0, (code, data) -> book.add(new Object[]{code, data}));
        Object[] answer = await(book);
        assertEquals(0, answer[0]);
        assertEquals("雾港灯塔", ((BookInfo) answer[1]).getName());

        List<Object[]> cfg = new ArrayList<>();
        ReadApi.instance().getUserReadConfig(context, 110000, (code, data) -> cfg.add(new Object[]{code, data}));
        assertEquals(0, await(cfg)[0]);

        List<Object[]> vip = new ArrayList<>();
        UserApi.instance().getUserVipInfo(context, 110000, (code, data) -> vip.add(new Object[]{code, data}));
        assertEquals(0, await(vip)[0]);
        // This successful VIP reply leaves VIP inactive, so the state follows the reply's data
        // rather than its success code alone.
        assertFalse(AppPrefs.isVipActive());
    }

    @Test
    public void unknownBookAndUnpaidChapterReachTheFailurePath() throws InterruptedException {
        List<Object[]> book = new ArrayList<>();
        ShelfApi.instance().getBookDetail(context, 999999, 0, (code, data) -> book.add(new Object[]{code, data}));
        Object[] answer = await(book);
        // An unknown book comes back through the failure path with code 404 and no data.
        assertEquals(404, answer[0]);
        assertEquals(null, answer[1]);

        // Synchronous: chapter 110001 is served and saved, while 110005 below is refused and
        // leaves no file.
        assertTrue(ChapterApi.instance().downloadChapter(context, 110000, "test", 110001, false, true));
        assertNotNull(ChapterApi.chapterFile(context, 110000, 110001));
        assertFalse(ChapterApi.instance().downloadChapter(context, 110000, "test", 110005, false, true));
        assertFalse(ChapterApi.chapterFile(context, 110000, 110005).isFile());
    }
}
