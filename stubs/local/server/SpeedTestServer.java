/*
 * A stand-in for the speed-test list service and the speed-test servers, used by
 * app.remote.ServerRequest.getSpeedTestServers and app.speed PingTask, DownloadTask and
 * UploadTask (through StA). A loopback HTTP server on 127.0.0.1:8081:
 *   GET  /speedtest/servers         the ping, download and upload URL lists from the settings file
 *   GET  /speedtest/ping            an empty answer, for round-trip timing
 *   GET  /speedtest/download?bytes=N N random bytes (DEFAULT_DOWNLOAD_BYTES without bytes)
 *   POST /speedtest/upload          reads the whole body and answers with the number of bytes read
 * The settings file (speedtest-servers.json beside this file) holds the three arrays under the
 * names "ping", "download" and "upload"; it is read on every list request, and an array it lacks
 * is left out of the answer. A file that cannot be read as JSON makes the list request fail (500).
 * Run it with main, or in-process with start and stop.
 */
package local.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import core.text.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

public class SpeedTestServer {
    public static final int PORT = 8081;
    public static final File DEFAULT_SETTINGS = new File("stubs/local/server/speedtest-servers.json");
    static final long DEFAULT_DOWNLOAD_BYTES = 10L * 1024 * 1024;

    /** Settings names of the three lists, and the keys StA reads them under. */
    private static final String[] NAMES = {"ping", "download", "upload"};
    private static final long[] KEYS = {-17964778595722L, -17986253432202L, -18024908137866L};

    private static HttpServer server;
    private static volatile File settings = DEFAULT_SETTINGS;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : DEFAULT_SETTINGS);
        System.out.println("speed test server on http://127.0.0.1:" + PORT + "/speedtest/servers, settings " + settings);
    }

    /** Starts the server, or, when it already runs, only switches it to the given settings file. */
    public static synchronized void start(File settingsFile) throws IOException {
        settings = settingsFile;
        if (server != null) {
            return;
        }
        HttpServer httpServer = Loopback.create(PORT, "speed-test-server");
        httpServer.createContext("/speedtest/servers", SpeedTestServer::servers);
        httpServer.createContext("/speedtest/ping", SpeedTestServer::ping);
        httpServer.createContext("/speedtest/download", SpeedTestServer::download);
        httpServer.createContext("/speedtest/upload", SpeedTestServer::upload);
        httpServer.start();
        server = httpServer;
    }

    public static synchronized void stop() {
        if (server != null) {
            Loopback.stop(server);
            server = null;
        }
    }

    private static void servers(HttpExchange exchange) throws IOException {
        JsonObject lists;
        try {
            lists = JsonParser.parseString(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            send(exchange, 500, ("settings " + settings + ": " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        for (int i = 0; i < NAMES.length; i++) {
            JsonElement list = lists.get(NAMES[i]);
            if (list != null) {
                reply.add(StringDecoder.decode(KEYS[i]), list);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void ping(HttpExchange exchange) throws IOException {
        drain(exchange.getRequestBody());
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static void download(HttpExchange exchange) throws IOException {
        long size = DEFAULT_DOWNLOAD_BYTES;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("bytes=")) {
                    size = Long.parseLong(pair.substring(6));
                }
            }
        }
        byte[] chunk = new byte[64 * 1024];
        new Random().nextBytes(chunk);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        long received = drain(exchange.getRequestBody());
        send(exchange, 200, Long.toString(received).getBytes(StandardCharsets.UTF_8));
    }

    private static long drain(InputStream in) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            total += n;
        }
        in.close();
        return total;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
