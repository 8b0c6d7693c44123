package com.evveza.adreader.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.bi.AppPrefs;
import app.core.reader.util.JsonUtil;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void pendingCloudReportIsSentSignedAndDroppedOnceSaved() throws Exception {
        AppPrefs.addCloudyBookReport(new CloudyBookReportBean(101, 3, 250, "2025-01-02 10:00:00", "推荐"));
        server.enqueue(ok("null"));

        AppPrefs.reportCloudyBooks();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        runMainLooperUntil(() -> AppPrefs.getCloudyBooksNeedReport().isEmpty());

        HttpUrl url = request.getRequestUrl();
        assertEquals("/goway/uland/app/cloudyShelf/save", url.encodedPath());
        assertNotNull(url.queryParameter("sign"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("bookId=101") && body.contains("chapterId=3") && body.contains("offset=250"));
    }

    @Test
    public void failedProgressReportIsKeptOnceForRetry() {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}"));
        int[] failures = {0};
        CloudyBookReportBean bean = new CloudyBookReportBean(7, 1, 0, "2025-01-02 10:00:00", "");

        CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(), bean, 7, 1, 0,
                "2025-01-02 10:00:00", "", new com.evveza.common.http.base.ApiListener() {
                    @Override
                    public void onResponse(com.evveza.common.http.base.ApiResponse response) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        failures[0] = code;
                    }
                });
        runMainLooperUntil(() -> failures[0] != 0);

        assertEquals(500, failures[0]);
        Set<String> pending = AppPrefs.getCloudyBooksNeedReport();
        assertEquals(1, pending.size());
        assertEquals(7, JsonUtil.fromJson(pending.iterator().next(), CloudyBookReportBean.class).getBookId());
    }

    @Test
    public void vipTermFromTheServerDecidesTheVipState() throws Exception {
        server.enqueue(ok("{\"readVipEndTime\":null,\"allVipEndTime\":\"2999-01-01 00:00:00\",\"bookIsFee\":1,\"bookVipFree\":0}"));
        Object[] result = new Object[2];

        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 5, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        runMainLooperUntil(() -> result[0] != null);

        assertEquals(0, result[0]);
        assertNotNull(result[1]);
        assertTrue(AppPrefs.isVipActive());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/assemble/app/read/getVipInfo", request.getRequestUrl().encodedPath());
        assertEquals("bookId=5", request.getBody().readUtf8());
    }

    @Test
    public void refusedVipInfoGrantsNothing() {
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"login\",\"data\":{\"allVipEndTime\":\"2999-01-01 00:00:00\"}}"));
        Object[] result = {null, "unset"};

        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        runMainLooperUntil(() -> result[0] != null);

        assertEquals(401, result[0]);
        assertNull(result[1]);
        assertFalse(AppPrefs.isVipActive());
    }

    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    /** Runs the main looper (where listeners are called) until done holds, at most 10 s. */
    private static void runMainLooperUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
