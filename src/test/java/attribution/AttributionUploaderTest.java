/*
 * Checks that AttributionUploader keeps retrying until a server answers. A free port is found by
 * binding and closing a ServerSocket, and the server system property points the uploader at that
 * port while nothing listens there. After a second, a JDK HttpServer starts on the port with a
 * /att handler that queues the request method and body and answers with code "200". The test then
 * parses the JSON body to check the package name and the "av" field.
 */
package attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttributionUploaderTest {
    /**
     * Kept in a field so tearDown can stop the server even when an assertion fails.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("evveza.server");
        if (server != null) {
            server.stop(0);
        }
    }

    /** The first attempt finds no server (connection refused); the retry 5 s later reaches it. */
    @Test
    public void uploadRetriesUntilServerAnswers() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port; closing the socket releases it for
        // the later server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("evveza.server", "http://127.0.0.1:" + port);
        Context context = RuntimeEnvironment.getApplication();
        // run starts the upload while the port is closed, so the first attempt is refused.
        new AttributionUploader(context).run();

        // One second with no listener makes sure the first attempt has already failed before the
        // server appears.
        Thread.sleep(1000);
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/att", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(exchange.getRequestMethod() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] answer = "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();

        // Waits up to 15 s, three times the 5-second retry gap.
        String request = bodies.poll(15, TimeUnit.SECONDS);
        assertNotNull(request);
        // The handler stored "METHOD body", so the first four characters are the method and the
        // JSON starts at index 5.
        assertEquals("POST", request.substring(0, 4));
        JSONObject body = new JSONObject(request.substring(5));
        assertEquals(context.getPackageName(), body.getJSONObject("data").getJSONObject("attData").getString("pkg"));
        assertEquals("1.0", body.getString("av"));
    }
}
