/*
 * A stand-in for the geo lookup service, used by app.remote.ServerRequest.fetch (ServerLoader.load,
 * with the address in the geo_lookup_url setting). A loopback HTTP server on 127.0.0.1:8080:
 *   GET /geo[?key=K]   where the caller's address is: {"countryCode", "isp", "query"}
 * The answer comes from a table (geo-table.json beside this file) that maps an address to its
 * country code and provider; "query" is the caller's address itself. An address the table lacks
 * gets 404, and a table that cannot be read as JSON gets 500. The table is read on every request.
 * Run it with main, or in-process with start and stop.
 */
package local.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GeoLookupServer {
    /** Port and path of the geo_lookup_url setting (res/values/strings_servercache.xml). */
    public static final int PORT = 8080;
    public static final String PATH = "/geo";
    public static final File DEFAULT_TABLE = new File("stubs/local/server/geo-table.json");

    private static HttpServer server;
    private static volatile File table = DEFAULT_TABLE;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : DEFAULT_TABLE);
        System.out.println("geo lookup on http://127.0.0.1:" + PORT + PATH + ", table " + table);
    }

    /** Starts the server, or, when it already runs, only switches it to the given table. */
    public static synchronized void start(File tableFile) throws IOException {
        table = tableFile;
        if (server != null) {
            return;
        }
        HttpServer httpServer = Loopback.create(PORT, "geo-lookup-server");
        httpServer.createContext(PATH, GeoLookupServer::lookup);
        httpServer.start();
        server = httpServer;
    }

    public static synchronized void stop() {
        if (server != null) {
            Loopback.stop(server);
            server = null;
        }
    }

    private static void lookup(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject rows;
        try {
            rows = JsonParser.parseString(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            send(exchange, 500, ("table " + table + ": " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement row = rows.get(address);
        if (row == null || !row.isJsonObject()) {
            send(exchange, 404, ("no entry for " + address).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = row.getAsJsonObject().deepCopy();
        reply.addProperty("query", address);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
