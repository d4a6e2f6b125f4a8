/*
 * Checks reply mapping and failure text. A 200 with a url succeeds, an error keeps its wait, and a
 * non-JSON body becomes "server". reason translates the known codes, formats a wait, or passes the
 * error through.
 */
package ru.rentato.hexgen.fslog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UploaderTest {
    @Test
    void mapsTheReplies() {
        assertEquals(new LogUpload.Result("http://h/log/3", null, 0), Uploader.result(200, "{\"url\":\"http://h/log/3\"}"));
        assertEquals(new LogUpload.Result(null, "rate", 12), Uploader.result(429, "{\"error\":\"rate\",\"wait\":12}"));
        // The HTML body isn't a JSON object, so the 502 maps to "server".
        assertEquals(new LogUpload.Result(null, "server", 0), Uploader.result(502, "<html>Bad gateway</html>"));
    }

    @Test
    void reasonsForFailure() {
        assertEquals("network error", LogCommand.reason(new LogUpload.Result(null, "network", 0)));
        // Expects the English texts for the fslog reason keys.
        assertEquals("try again in 12 s", LogCommand.reason(new LogUpload.Result(null, "rate", 12)));
        assertEquals("empty", LogCommand.reason(new LogUpload.Result(null, "empty", 0)));
    }
}
