/*
 * Stand-in for the store server behind R.string.url_markers: it serves on this machine the stores
 * of stubs/server/negozi.json as {"resultData":{"data":[...]}}, and one placeholder photo for every
 * store's img URL. Start it from the project's root: java stubs/server/storeserver/StoreServer.java
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StoreServer {

    /** The port that url_markers names. */
    public static final int PORT = 8089;

    private static final Path DIR = Paths.get("stubs", "server");

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/negozi", exchange -> reply(exchange, "application/json; charset=utf-8",
                ("{\"resultData\":{\"data\":" + new String(Files.readAllBytes(DIR.resolve("negozi.json")),
                        StandardCharsets.UTF_8) + "}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img/", exchange -> reply(exchange, "image/png",
                Files.readAllBytes(DIR.resolve("negozio.png"))));
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Store server stand-in on http://127.0.0.1:" + PORT + "/negozi");
    }
}
