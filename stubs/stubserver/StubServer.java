/*
 * Stand-in for the app's backend servers (the hosts in ActionUrl: goway, reader2, dl, bi, h5 ...),
 * which cannot be had. A small working server on the JDK's com.sun.net.httpserver: it answers the
 * endpoints the app's jobs call, by URL path, from the data set in Catalog and the state in State.
 * The app's network layer sends every request here when the system property evveza.server holds
 * this server's base URL.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in server: start(port), baseUrl(), stop(); main starts one and prints its base URL. */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final boolean log;

    private StubServer(HttpServer http, ExecutorService pool, boolean log) {
        this.http = http;
        this.pool = pool;
        this.log = log;
        this.backend = new Backend(this::baseUrl);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free port). */
    public static StubServer start(int port) {
        return start(port, Boolean.getBoolean("stubserver.log"));
    }

    static StubServer start(int port, boolean log) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool, log);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:port", what the system property evveza.server takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server (port from the first argument, default 0 = free) and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port, !Boolean.getBoolean("stubserver.quiet"));
        System.out.println(server.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
            }
            Req req = new Req(ex.getRequestMethod(), normalize(path), query, body,
                    ex.getRequestHeaders().getFirst("Content-Type"), headers);
            if (req.path.startsWith("/cover/")) {
                send(ex, 200, "image/png", Covers.png(req.path));
                return;
            }
            if (req.path.startsWith("/tts/")) {
                send(ex, 200, "application/octet-stream", VoicePackage.gzippedTar(req.path));
                return;
            }
            String html = backend.page(req);
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Backend.Answer answer = backend.answer(req);
            byte[] out = answer.json.getBytes(StandardCharsets.UTF_8);
            if (log) System.out.println(req.method + " " + req.path + " " + req.params + " -> " + abbreviate(answer.json));
            send(ex, answer.status, "application/json; charset=utf-8", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            String json = Json.write(Json.obj("code", 500, "msg", "server error: " + e, "data", null));
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String normalize(String path) {
        if (path == null || path.isEmpty()) return "/";
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
