/*
 * Stands in for the servers of the bundled GalroDex tracking SDK (com.galrodex.*): the settings file,
 * the ping, the install post and the event post, whose real hosts can't be reached here. A plain
 * HTTP server on 127.0.0.1 that records every request (tests read `requests`) and answers what the
 * SDK needs to go on. The SDK is pointed at it with -Dgalrodex.server=http://127.0.0.1:<port>.
 * Run alone: java galrodexserver.GalroDexServer [port]
 */
package galrodexserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalroDexServer {

    /** One request the SDK made; body is the posted JSON text ("" for a GET). */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** Settings the SDK stores: download, in-app, offline and session tracking on. */
    private static final String SETTINGS = "{\"mt_DwlTracking\":\"1\",\"mt_InAppTracking\":\"1\","
            + "\"mt_OfflineTracker\":\"1\",\"mt_SessionTracking\":\"1\"}";

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private int installs;

    public GalroDexServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public GalroDexServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for -Dgalrodex.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(), body));
        int code = 200;
        String reply;
        if (path.startsWith("/settings/") && path.endsWith("/settings.json")) {
            reply = SETTINGS;
        } else if (path.equals("/sdkping.php")) {
            reply = "OK";
        } else if (path.equals("/api/install.php") && exchange.getRequestMethod().equals("POST")) {
            // A new install id and date; the SDK sends them back with every event (mt_tid, mt_installDate).
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            reply = "{\"mt_tid\":\"" + (++installs) + "\",\"mt_installDate\":\"" + date + "\"}";
        } else if (path.equals("/api/event.php") && exchange.getRequestMethod().equals("POST")) {
            reply = "{}";
        } else {
            code = 404;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GalroDexServer server = new GalroDexServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091).start();
        System.out.println("GalroDex stand-in listening on " + server.url());
    }
}
