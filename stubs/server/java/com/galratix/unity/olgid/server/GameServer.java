// Plain stand-in for the game's own server (not part of this project), for examples and tests of the
// Unity OLG ID plug-in. It listens on 127.0.0.5 (stubs/hosts: game.olgid.example) at a free port.
// POST /olgid/validate is the OLG ID validation callback: it accepts a JSON body with "olg_id"
// (200, {"accepted":true,"request":body}), else 400. POST /makeRequest answers 200 {"received":body}.
// Other paths answer 404.
package com.galratix.unity.olgid.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameServer implements AutoCloseable {
    public static final String HOST = "game.olgid.example";

    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.5", 0), 0);
        server.createContext("/olgid/validate", exchange -> {
            JSONObject request = readJson(exchange);
            if (request == null || !request.has("olg_id")) {
                send(exchange, 400, "{\"accepted\":false}");
            } else {
                send(exchange, 200, json("accepted", true, "request", request));
            }
        });
        server.createContext("/makeRequest", exchange -> {
            JSONObject request = readJson(exchange);
            send(exchange, request == null ? 400 : 200, json("received", request));
        });
        server.start();
    }

    /** The URL of a path on this server, by host name. */
    public String url(String path) {
        return "http://" + HOST + ":" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
