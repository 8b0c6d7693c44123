/*
 * Drives the app's API singletons and AppPrefs end to end against a MockWebServer started per
 * test, with ApiEngine.SERVER_PROPERTY aimed at it so the URLs the app builds land there.
 * Responses are queued before each call and consumed in order, and ok() wraps a data payload in
 * the code/msg/data envelope with code 0. Asynchronous calls are awaited through
 * MainLooper.runUntil with a condition the listener sets, while downloadChapter returns its result
 * directly. No @Config here, so the manifest's application class is built and its context is what
 * the calls receive.
 */
package com.evveza.adreader.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import app.bi.AppPrefs;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.util.JsonUtil;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testing.MainLooper;

/**
 * The API classes through the app's own code (AppPrefs, ActionUrl's signing) against a local
 * MockWebServer that the evveza.server setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Every request the app builds goes to this port for the length of the test.
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before shutdown so no later test sends to a closed port.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void pendingCloudReportIsSentSignedAndDroppedOnceSaved() throws Exception {
        AppPrefs.addCloudyBookReport(new CloudyBookReportBean(101, 3, 250, "2025-01-02 10:00:00", "推荐"));
        // Success reply with null data; the envelope's code 0 is what counts as saved.
        server.enqueue(ok("null"));

        AppPrefs.reportCloudyBooks();
        // Waits up to 5 s for the upload; a null result here would make the URL lookup below
        // throw.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The pending set empties only after the success reply is handled, so this waits for the
        // drop, not just the send.
        MainLooper.runUntil(() -> AppPrefs.getCloudyBooksNeedReport().isEmpty());

        HttpUrl url = request.getRequestUrl();
        assertEquals("/goway/uland/app/cloudyShelf/save", url.encodedPath());
        // Only presence is checked; the sign value comes from the app's signing and is not
        // recomputed here.
        assertNotNull(url.queryParameter("sign"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("bookId=101") && body.contains("chapterId=3") && body.contains("offset=250"));
    }

    @Test
    public void failedProgressReportIsKeptOnceForRetry() {
        // HTTP 200 whose envelope carries code 500, so the failure comes from the body, not the
        // transport.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}"));
        // An array so the anonymous listener can write to it; 0 doubles as "not called yet".
        int[] failures = {0};
        CloudyBookReportBean bean = new CloudyBookReportBean(7, 1, 0, "2025-01-02 10:00:00", "");

        CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), bean, 7, 1, 0,
                "2025-01-02 10:00:00", "", new com.evveza.common.http.base.ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        failures[0] = code;
                    }
                });
        MainLooper.runUntil(() -> failures[0] != 0);

        assertEquals(500, failures[0]);
        Set<String> pending = AppPrefs.getCloudyBooksNeedReport();
        // Exactly one entry: the failed report is kept for retry without being added twice.
        assertEquals(1, pending.size());
        // Entries are stored as JSON strings of the bean, so the one entry is parsed back to read
        // its bookId.
        assertEquals(7, JsonUtil.fromJson(pending.iterator().next(), CloudyBookReportBean.class).getBookId());
    }

    @Test
    public void vipTermFromTheServerDecidesTheVipState() throws Exception {
        // allVipEndTime lies far ahead while readVipEndTime is null, and this success reply should
        // turn VIP on.
        server.enqueue(ok("{\"readVipEndTime\":null,\"allVipEndTime\":\"2999-01-01 00:00:00\",\"bookIsFee\":1,\"bookVipFree\":0}"));
        Object[] result = new Object[2];

        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 5, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        MainLooper.runUntil(() -> result[0] != null);

        assertEquals(0, result[0]);
        assertNotNull(result[1]);
        assertTrue(AppPrefs.isVipActive());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/assemble/app/read/getVipInfo", request.getRequestUrl().encodedPath());
        assertEquals("bookId=5", request.getBody().readUtf8());
    }

    @Test
    public void refusedVipInfoGrantsNothing() {
        // A failure envelope that still carries a VIP end time in its data, to show that data on a
        // refused reply is ignored.
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"login\",\"data\":{\"allVipEndTime\":\"2999-01-01 00:00:00\"}}"));
        // result[1] starts non-null so that assertNull below proves the listener was handed null
        // rather than never writing.
        Object[] result = {null, "unset"};

        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        MainLooper.runUntil(() -> result[0] != null);

        assertEquals(401, result[0]);
        assertNull(result[1]);
        assertFalse(AppPrefs.isVipActive());
    }

    @Test
    public void downloadedChapterIsStoredAndARefusedOneIsNot() throws Exception {
        Context context = EvveZaApplication.getContext();
        server.enqueue(ok("{\"bookId\":9,\"chapterId\":4,\"title\":\"Four\",\"content\":\"text\",\"nextChapterId\":5}"));
        // Queued second, so it answers the second downloadChapter; code 113010 makes that call
        // return false.
        server.enqueue(new MockResponse().setBody("{\"code\":113010,\"msg\":\"locked\",\"data\":null}"));

        // downloadChapter blocks and returns whether the chapter was saved, so no looper running
        // is needed.
        assertTrue(ChapterApi.instance().downloadChapter(context, 9, "", 4, true, true));
        assertFalse(ChapterApi.instance().downloadChapter(context, 9, "", 5, true, true));

        String stored = new String(Files.readAllBytes(ChapterApi.chapterFile(context, 9, 4).toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"content\":\"text\""));
        assertFalse(ChapterApi.chapterFile(context, 9, 5).exists());
        // takeRequest returns the earliest recorded request, the one for chapter 4.
        assertEquals("/userCenter/v310/downloadChapter", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void fontIsUnzippedAndANonGzipBodyFails() throws Exception {
        // Builds a real gzip body, which the first download must inflate back to the ASCII bytes
        // FONTDATA.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("FONTDATA".getBytes(StandardCharsets.US_ASCII));
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(gz.toByteArray())));
        // Not gzip, so the second download should fail with CODE_PARSE_ERROR.
        server.enqueue(new MockResponse().setBody("plain"));
        Object[] first = new Object[2];
        Object[] second = new Object[2];

        Context context = EvveZaApplication.getContext();
        ReadApi.instance().downloadFontGzip(context, server.url("/f/1.gz").toString(), 1, (c, d) -> {
            first[0] = c;
            first[1] = d;
        });
        MainLooper.runUntil(() -> first[0] != null);
        // Started only after the first has answered, so each call gets the response queued for it.
        ReadApi.instance().downloadFontGzip(context, server.url("/f/2.gz").toString(), 2, (c, d) -> second[0] = c);
        MainLooper.runUntil(() -> second[0] != null);

        assertEquals(0, first[0]);
        // The data of a successful font download is a file path, and the file holds the inflated
        // bytes.
        assertEquals("FONTDATA", new String(Files.readAllBytes(new File((String) first[1]).toPath()), StandardCharsets.US_ASCII));
        assertEquals(ApiResponse.CODE_PARSE_ERROR, second[0]);
    }

    @Test
    public void defaultBookIsOnTheShelfWhenItIsOpened() throws Exception {
        server.enqueue(ok("{\"siteBookID\":3001,\"name\":\"Start\",\"author\":\"A\",\"chapterCount\":20}"));
        // opened stays 0 until either callback runs; a failure sets -1 so the wait still ends.
        boolean[] onShelf = {false};
        int[] opened = {0};

        ShelfApi.instance().getDefaultOpenBook(EvveZaApplication.getContext(), "", "", "1", 0, new ShelfApi.OnBookListener() {
            @Override
            public void openBook(int bookId) {
                // Read inside openBook, so it shows the book was put on the shelf before the
                // listener is told to open it.
                onShelf[0] = BookShelfRepository.getInstance().isInShelf(bookId);
                opened[0] = bookId;
            }

            @Override
            public void onOpenFail(int code, String message) {
                opened[0] = -1;
            }
        });
        MainLooper.runUntil(() -> opened[0] != 0);

        assertEquals(3001, opened[0]);
        assertTrue(onShelf[0]);
        assertEquals(3002, BookShelfRepository.getInstance().findBook(3001).getChapterIndex());
        assertEquals("/goway/goread/app/shelf/v4/getDftOpen", server.takeRequest().getRequestUrl().encodedPath());
    }

    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }
}
