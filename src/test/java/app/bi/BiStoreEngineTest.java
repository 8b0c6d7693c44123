/*
 * Tests BiStoreEngine's log pipeline against a local server. logEvent appends a line to bilog.txt.
 * uploadPendingLogs or a TimeTaskLoop tick splits that log into bilog_retry_ files, uploads them
 * and deletes the accepted ones. A one-shot report is repeated until the server answers code 0.
 * The server is chosen through the ApiEngine.SERVER_PROPERTY system property, set by each test and
 * cleared after it, and background work is awaited by idling the main looper.
 */
package app.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.TimeTaskLoop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;
import testing.MainLooper;

/** The BI log: events to the log file, split into retry files, uploaded and removed; one-shot reports. */
@RunWith(RobolectricTestRunner.class)
public class BiStoreEngineTest {

    /**
     * The app's external app/bi directory, where the engine keeps bilog.txt and its retry files.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = EvveZaApplication.getContext().getExternalFilesDir("app/bi");
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
    }

    @Test
    public void loggedEventIsUploadedToTheServerOnTheLoopTickAndRemoved() {
        StubServer server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        try {
            BiStoreEngine.getInstance().logEvent("20-15-3", "click", new HashMap<>());
            File log = new File(dir, "bilog.txt");
            MainLooper.runUntil(() -> lines(log).size() == 1);
            assertTrue(lines(log).get(0).contains("\"e\":\"20-15-3\""));

            TimeTaskLoop.getInstance().setMainListener(BiStoreEngine.getInstance());
            // Idles the fake clock one second past a tick, for example 31 s if TICK_MS were 30000,
            // so the loop calls the engine at least once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TimeTaskLoop.TICK_MS / 1000 + 1));

            // A successful upload leaves the directory empty, so the log file is gone too.
            MainLooper.runUntil(() -> dir.list().length == 0);
            assertFalse(log.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pendingLogIsSplitIntoFilesOfAThousandLinesKeptWhileUploadsFail() throws Exception {
        MockWebServer server = mockServer();
        for (int i = 0; i < 3; i++) server.enqueue(failure());
        List<String> events = new ArrayList<>();
        // 2500 lines split into files of 1000, 1000 and 500, each uploaded once; with all three
        // answered by failures, every file stays on disk.
        for (int i = 0; i < 2500; i++) events.add("[{\"e\":\"" + i + "\"}]");
        Files.write(new File(dir, "bilog.txt").toPath(), events, StandardCharsets.UTF_8);

        BiStoreEngine.getInstance().uploadPendingLogs();
        for (int i = 0; i < 3; i++) assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // takeRequest only shows that the request arrived, so the looper runs a little longer for
        // the failure handling to finish before the files are listed.
        runMainLooper(300);

        List<Integer> sizes = new ArrayList<>();
        for (String name : dir.list()) {
            assertTrue(name, name.startsWith("bilog_retry_"));
            sizes.add(lines(new File(dir, name)).size());
        }
        Collections.sort(sizes);
        assertEquals(Arrays.asList(500, 1000, 1000), sizes);
        server.shutdown();
    }

    @Test
    public void retryFileOlderThanTwoDaysIsDroppedWithoutUpload() throws Exception {
        MockWebServer server = mockServer();
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        // The age is carried in the file name: the prefix, 32 hex characters, the write time in
        // milliseconds and six more digits. Three days is past the limit, so the file is deleted
        // and no request is made.
        File old = new File(dir, "bilog_retry_" + "0123456789abcdef0123456789abcdef" + threeDaysAgo + "123456.txt");
        Files.write(old.toPath(), Collections.singletonList("[{\"e\":\"x\"}]"), StandardCharsets.UTF_8);

        BiStoreEngine.getInstance().uploadPendingLogs();
        MainLooper.runUntil(() -> !old.exists());
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void oneShotReportIsResentWithItsTidUntilItSucceedsThenNeverAgain() throws Exception {
        MockWebServer server = mockServer();
        server.enqueue(failure());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));

        BiStoreEngine.getInstance().reportFirstLaunch();
        RecordedRequest first = server.takeRequest(10, TimeUnit.SECONDS);
        runMainLooper(300);
        // After the failed first try the sent flag stays false, so the next call sends again.
        assertFalse(AppPrefs.isPutOpenSplash());

        BiStoreEngine.getInstance().reportFirstLaunch();
        RecordedRequest second = server.takeRequest(10, TimeUnit.SECONDS);
        MainLooper.runUntil(AppPrefs::isPutOpenSplash);
        String body = first.getBody().readUtf8();
        assertTrue(body, body.contains("tid=" + AppPrefs.getPutOpenSplashTid()));
        // The retry body equals the first one, so the tid saved in AppPrefs is reused rather than
        // made anew.
        assertEquals(body, second.getBody().readUtf8());

        BiStoreEngine.getInstance().reportFirstLaunch();
        runMainLooper(300);
        // Once the report is marked as sent, a third call makes no request and the count stays at
        // 2.
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    /**
     * Starts a MockWebServer and points ApiEngine at it; tearDown clears the property, while each
     * test shuts its server down itself.
     */
    private static MockWebServer mockServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /**
     * A failure here is an HTTP 200 whose JSON code is 500, so the engine's own result code, not
     * the HTTP status, decides failure.
     */
    private static MockResponse failure() {
        return new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}");
    }

    /**
     * A missing or unreadable file counts as empty, so the polling lambdas never throw.
     */
    private static List<String> lines(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Idles the main looper every 5 ms for the given wall-clock time, letting posts from
     * background threads run.
     */
    private static void runMainLooper(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
