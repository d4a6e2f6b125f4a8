/*
 * End-to-end test of the chat log. It plays a chat line and a styled system line, views and
 * searches them, and uploads them to a local server from Game.server. It then fetches the returned
 * link to check the stored text.
 */
package ru.rentato.hexgen.fslog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.rentato.hexgen.Game;

class ChatLogTest {
    @Test
    void viewSearchAndUploadThroughTheStart(@TempDir Path dir) throws Exception {
        // view 0 is refused by the argument range. The viewer then opens, searches for "HELLO",
        // and after Upload the script waits a second for the reply.
        String out = Game.play(dir, Game.server(), "chat hello world", "system {\"text\":\"bye\",\"bold\":true}",
                "/fslog view 0", "/fslog view", "key ctrl+f", "type HELLO", "show", "click Upload", "wait 1000", "show");
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0"), out);
        // A match for "HELLO" in "hello world" shows the search ignores case.
        assertTrue(out.contains("found 1 of 2"), out);
        // Pulls the link out of the upload chat line. If that line is missing, the whole output
        // remains and the next assertion fails.
        String url = out.replaceAll("(?s).*Uploaded 2 messages: (\\S+).*", "$1");
        assertTrue(url.startsWith("http://127.0.0.1:"), out);
        String log = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // The stored log is plain text, one "HH:mm:ss text" line per message with styles dropped,
        // so the bold "bye" arrives as plain bye.
        assertTrue(log.matches("(?s)\\d\\d:\\d\\d:\\d\\d hello world\n\\d\\d:\\d\\d:\\d\\d bye\n"), log);
    }
}
