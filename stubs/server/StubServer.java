/*
 * Stand-in for the app's server (not available here): answers the four endpoints the app calls
 * from the data files beside it, per contract asked, with Cache-Control max-age and an ETag (a
 * matching If-None-Match gets 304). Stats posts are appended to user_stats.log.
 *
 * Run: java stubs/server/StubServer.java [port]   (default 8080; data read from stubs/server/data)
 * The tests start it in-process through start(home, port).
 */

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path home = Paths.get("stubs/server");
        start(home, port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ (data in " + home.resolve("data") + ")");
    }

    /** Serves the data under home/data; port 0 takes a free one. */
    public static HttpServer start(final Path home, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/contracts.php", exchange -> serve(exchange, home.resolve("data/contracts.json"), 3600));
        server.createContext("/stations.php", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String contract = query.getOrDefault("contract", "").replaceAll("[^A-Za-z0-9_-]", "");
            boolean availability = query.containsKey("availability");
            Path file = home.resolve("data").resolve(availability ? "availability" : "stations").resolve(contract + ".json");
            // Counts change all the time: the app may still read them from its cache for 30 s.
            serve(exchange, file, availability ? 0 : 86400);
        });
        server.createContext("/user_stats.php", exchange -> recordStats(exchange, home));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path file, int maxAge) throws IOException {
        byte[] body = Files.exists(file) ? Files.readAllBytes(file) : "[]".getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
        exchange.getResponseHeaders().set("Cache-Control", "public, max-age=" + maxAge);
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, body);
    }

    private static void recordStats(HttpExchange exchange, Path home) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        String form = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        String line = new Date() + " " + new TreeMap<>(parse(form)) + System.lineSeparator();
        Files.write(home.resolve("user_stats.log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.print("user_stats: " + line);
        send(exchange, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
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
}
