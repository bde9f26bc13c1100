package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for every server the app calls (hub, game host, SDK APIs): one HTTP server on the
 * loopback address. Each server's host is served under the path prefix "/HOST", and start() points
 * the app's setting for that host (system property "server.HOST", read by app.net.ServerAddress)
 * at it. Each area registers its routes in its own class, listed in start().
 */
public final class StandInServer {
    /** The last SMS code a stand-in sent, as the user reads it on the phone; the start types it for "@sms". */
    public static volatile String lastSms;

    private final HttpServer server;
    private final String base;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server with every area's routes and points the app's server settings at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        HubStandIn.register(s);
        GameHostStandIn.register(s);
        MumuStandIn.register(s);
        LoginStandIn.register(s);
        HeartStandIn.register(s);
        AccountStandIn.register(s);
        UserCenterStandIn.register(s);
        PywStandIn.register(s);
        PywCenterStandIn.register(s);
        PayStandIn.register(s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** A route's handler; org.json throws checked exceptions. */
    public interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Serves PATH of HOST (path starting with "/"); the first route of a host also sets its setting.
     * A handler's failure other than the connection's is answered with 500.
     */
    public void route(String host, String path, Route route) {
        System.setProperty("server." + host, base + "/" + host);
        server.createContext("/" + host + path, exchange -> {
            try {
                route.handle(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                reply(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            }
        });
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The query string (or, for a form body, that body) as a map. */
    public static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with these bytes as this content type. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The image as PNG bytes. */
    public static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
