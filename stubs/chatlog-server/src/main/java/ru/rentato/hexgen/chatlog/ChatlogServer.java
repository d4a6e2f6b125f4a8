// Stand-in for the chat-log upload web endpoint, on 127.0.0.1. A POST of
// {"mod":..,"minecraft":..,"lines":[..]} stores the log and answers {"url":"http://HOST:PORT/log/N"};
// a GET on /log/N returns it. Empty or bad uploads get 400, and a second upload within the rate
// window 429 with the seconds left. Arguments: the port (default 8080) and the window in seconds
// (default 30).
package ru.rentato.hexgen.chatlog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ChatlogServer {
    private final List<String> logs = new ArrayList<>();
    private final long windowMs;
    private long lastUpload = Long.MIN_VALUE / 2;

    private ChatlogServer(long windowMs) {
        this.windowMs = windowMs;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ChatlogServer logs = new ChatlogServer((args.length > 1 ? Long.parseLong(args[1]) : 30) * 1000);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The default executor runs one exchange at a time, so the handler needs no locking.
        server.createContext("/", logs::handle);
        server.start();
        System.out.println("chatlog server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("GET") && path.startsWith("/log/")) {
            int n = path.substring(5).matches("\\d{1,9}") ? Integer.parseInt(path.substring(5)) : 0;
            if (n >= 1 && n <= logs.size()) send(ex, 200, "text/plain", logs.get(n - 1));
            else send(ex, 404, "application/json", "{\"error\":\"not found\"}");
            return;
        }
        JsonArray lines;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lines = body.getAsJsonObject().getAsJsonArray("lines");
            lines.forEach(JsonElement::getAsString);
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"error\":\"bad request\"}");
            return;
        }
        long now = System.currentTimeMillis();
        JsonObject reply = new JsonObject();
        if (lines.isEmpty()) {
            reply.addProperty("error", "empty");
            send(ex, 400, "application/json", reply.toString());
        } else if (now - lastUpload < windowMs) {
            reply.addProperty("error", "rate");
            reply.addProperty("wait", (lastUpload + windowMs - now + 999) / 1000);
            send(ex, 429, "application/json", reply.toString());
        } else {
            lastUpload = now;
            StringBuilder log = new StringBuilder();
            lines.forEach(l -> log.append(l.getAsString()).append('\n'));
            logs.add(log.toString());
            reply.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/log/" + logs.size());
            send(ex, 200, "application/json", reply.toString());
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
