/*
 * Runs BookActionReporter against a local MockWebServer, pointing ApiEngine at it through a system
 * property. Each test queues one JSON answer, calls an upload, waits on the main looper for the
 * listener, and then reads the recorded request. An answer with code 0 leads to responseSuccess
 * with the tid, the code 500 shown here to responseFail; uploadEvent posts to /api/bus/create and
 * uploadEventNow to /api/bus/createSyncly.
 */
package app.reader.core.data.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** BI uploads reach the BI path and answer success with the tid, or failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookActionReporterTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // ApiEngine takes its server address from this property, so requests reach the mock server
        // on whatever port it bound.
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests don't reach a server that is shut down.
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so posted callbacks run; on
     * timeout it returns the list still empty and the caller's get(0) fails.
     */
    private static List<String> await(List<String> answers) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers;
    }

    private static BookActionReporter.ResponseListener recorder(List<String> answers) {
        return new BookActionReporter.ResponseListener() {
            @Override
            public void responseSuccess(String dateStr) {
                // responseSuccess receives the tid, as the first test shows.
                answers.add("ok:" + dateStr);
            }

            @Override
            public void responseFail() {
                answers.add("fail");
            }
        };
    }

    @Test
    public void eventUploadGoesToTheBiPathWithTidAndData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        List<String> answers = new ArrayList<>();
        BookActionReporter.uploadEvent(RuntimeEnvironment.getApplication(), "", "t-1", "{\"e\":1}", recorder(answers));
        assertEquals("ok:t-1", await(answers).get(0));
        // takeRequest waits at most one second for the recorded request.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/bus/create", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("tid=t-1"));
    }

    @Test
    public void refusedUploadReportsFailure() throws Exception {
        // Code 500 in the answer makes the reporter call responseFail.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}"));
        List<String> answers = new ArrayList<>();
        BookActionReporter.uploadEventNow(RuntimeEnvironment.getApplication(), "t-2", "{}", recorder(answers));
        assertEquals("fail", await(answers).get(0));
        assertEquals("/api/bus/createSyncly", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }
}
