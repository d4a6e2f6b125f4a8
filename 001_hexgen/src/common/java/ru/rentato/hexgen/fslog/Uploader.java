/*
 * Turns chat-buffer entries into a JSON POST and maps the HTTP reply to a LogUpload.Result. upload
 * builds one text line per entry: the entry's local HH:mm:ss time, a space, then its segment texts
 * joined with nothing between them. It wraps those lines with the strings FsLog.version gives for
 * "hexgen" and "minecraft" and sends them through one shared client. result then sorts the reply
 * by status and body. A failed connection or a time-out completes the future exceptionally instead
 * of producing a Result, so callers must handle both paths.
 */
package ru.rentato.hexgen.fslog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sends a log snapshot to {@link FsLog#endpoint()} as JSON; the reply gives the link or the error. */
final class Uploader {
    /**
     * One client serves every upload. Its 10 s limit covers only opening the connection; waiting
     * for the reply is bounded by the request's own 20 s time-out.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Times use the JVM's default zone, so the same entry can print a different clock time on
     * machines set to different zones.
     */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    private Uploader() {
    }

    /** Fails on no connection or a time-out. */
    static CompletableFuture<LogUpload.Result> upload(List<ChatBuffer.Entry> entries) {
        JsonArray lines = new JsonArray();
        for (ChatBuffer.Entry e : entries) {
            // Example: an entry at 14:05:09 local time with segments "hel" and "lo" becomes
            // "14:05:09 hello". Styles and colours are dropped and only the text is kept.
            StringBuilder sb = new StringBuilder(TIME.format(Instant.ofEpochMilli(e.time()))).append(' ');
            for (ChatBuffer.Seg s : e.segs()) sb.append(s.text());
            lines.add(sb.toString());
        }
        JsonObject body = new JsonObject();
        body.addProperty("mod", FsLog.version("hexgen"));
        body.addProperty("minecraft", FsLog.version("minecraft"));
        body.add("lines", lines);
        HttpRequest request = HttpRequest.newBuilder(URI.create(FsLog.endpoint())).timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        // A non-200 status is not an exception here; it goes through result like any other reply.
        // result reads no game state, which matters because thenApply may run on whichever thread
        // completes the send.
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(r -> result(r.statusCode(), r.body()));
    }

    /** 200 with "url" is the link; any reply with "error" (and "wait") is that failure; else "server". */
    static LogUpload.Result result(int status, String body) {
        try {
            // parseString throws on malformed text, and getAsJsonObject throws on a top-level
            // array or primitive. Both are RuntimeExceptions, caught below, as is a "url" or
            // "error" that isn't a string.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A "url" under any other status, say 201, is not a success; it falls through to the
            // "error" check and then to "server".
            if (status == 200 && json.has("url")) return new LogUpload.Result(json.get("url").getAsString(), null, 0);
            if (json.has("error")) {
                // Example: 429 with {"error":"rate","wait":12} gives error "rate" and wait 12. A
                // missing "wait" gives 0, and a non-numeric one throws into the catch and yields
                // "server".
                return new LogUpload.Result(null, json.get("error").getAsString(),
                        json.has("wait") ? json.get("wait").getAsInt() : 0);
            }
        } catch (RuntimeException e) {
            // Not JSON: an answer from something other than the log endpoint.
        }
        // Reached for non-JSON bodies and for JSON carrying neither a usable "url" nor "error",
        // such as {} or a 500 that sends only "url".
        return new LogUpload.Result(null, "server", 0);
    }
}
