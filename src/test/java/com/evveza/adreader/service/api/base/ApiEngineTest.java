/*
 * Tests ApiEngine's request and delivery rules against a MockWebServer started per test. A code-0
 * envelope reaches onResponse with its data parsed, while a non-zero code, a body that is no
 * envelope, or an unreachable host reaches onFailure with a code. SERVER_PROPERTY rewrites the
 * scheme, host and port of a request URL. The await helper sends a call, records what the listener
 * got and on which thread, and idles the main looper until the listener has been called.
 */
package com.evveza.adreader.service.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** ApiEngine against a local MockWebServer: parsing, the failure paths and the evveza.server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiEngineTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void successIsParsedAndDeliveredOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"coins\":12,\"name\":\"a\"}}"));
        Map<String, String> params = new HashMap<>();
        params.put("bookId", "7");

        // The URL carries its own query, which must survive, and the params map becomes the form
        // body.
        Result result = await(l -> ApiEngine.postFormASyncWithTag("t", server.url("/a/b?s=1").toString(), params, l));

        assertEquals(0, result.code);
        assertTrue(result.onMainThread);
        Map<?, ?> data = (Map<?, ?>) result.response.getData();
        // Numbers in the parsed data arrive as Double, so 12 reads back as 12.0.
        assertEquals(12.0, (Double) data.get("coins"), 0);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/a/b?s=1", request.getPath());
        assertEquals("bookId=7", request.getBody().readUtf8());
    }

    @Test
    public void nonZeroCodeReachesTheFailurePath() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":113008,\"msg\":\"book is off\",\"data\":null}"));

        Result result = await(l -> ApiEngine.getASync(server.url("/x").toString(), l));

        // response stays null because only onFailure ran; the envelope's code and msg are passed
        // to it unchanged.
        assertNull(result.response);
        assertEquals(113008, result.code);
        assertEquals("book is off", result.message);
    }

    @Test
    public void answerThatIsNoEnvelopeIsAParseFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));

        Result result = await(l -> ApiEngine.getASync(server.url("/x").toString(), l));

        assertEquals(ApiResponse.CODE_PARSE_ERROR, result.code);
    }

    @Test
    public void unreachableServerReachesTheFailurePath() throws Exception {
        int port;
        // Binding to port 0 takes a free port, and closing the socket at the end of the block
        // leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        // Empty tag and null params are accepted; the refused connection gives CODE_NETWORK_ERROR.
        Result result = await(l -> ApiEngine.postFormASyncWithTag("", "http://127.0.0.1:" + port + "/a", null, l));

        assertEquals(ApiResponse.CODE_NETWORK_ERROR, result.code);
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPort() throws Exception {
        System.setProperty(ApiEngine.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":1}"));

        // Only the scheme, host and port are swapped: the path and the sign query arrive unchanged
        // at the local server.
        Result result = await(l -> ApiEngine.getASync("https://goway.bookapp.example/goway/x/y?sign=abc", l));

        assertEquals(0, result.code);
        assertEquals("/goway/x/y?sign=abc", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void syncPostReturnsAFailureAnswerInsteadOfThrowing() {
        // A bare HTTP 500 with no envelope body.
        server.enqueue(new MockResponse().setResponseCode(500));

        // Blocks on the calling thread; the HTTP status becomes the answer's code instead of an
        // exception.
        ApiResponse response = ApiEngine.postFormSync(null, server.url("/s").toString(), null, null, false);

        assertEquals(500, response.getCode());
        assertNull(response.getData());
    }

    // ---- helpers ----

    private static final class Result {
        /**
         * Volatile so the test thread polling these fields sees writes made by the listener.
         */
        volatile boolean done;
        volatile boolean onMainThread;
        /**
         * Starts at MIN_VALUE so an unset code is not mistaken for the success code 0.
         */
        volatile int code = Integer.MIN_VALUE;
        volatile String message;
        volatile ApiResponse response;
    }

    private interface Call {
        void send(ApiListener listener);
    }

    /** Sends, then runs the main looper until the listener has been called (at most 10 s). */
    private static Result await(Call call) throws InterruptedException {
        Result result = new Result();
        call.send(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                result.response = response;
                result.code = response.getCode();
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                result.code = code;
                result.message = message;
                finish();
            }

            private void finish() {
                // Recorded at delivery time, so it reports the thread the engine used to call the
                // listener.
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }
        });
        // A 10 s deadline; each round idles the main looper so posted deliveries run, then sleeps
        // 5 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("listener not called", result.done);
        return result;
    }
}
