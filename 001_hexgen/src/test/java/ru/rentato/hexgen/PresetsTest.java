/*
 * End-to-end tests that drive the client with scripted input through Game.play, then check chat
 * output and config/hexgen.json in a temp directory. One saves a preset with normalised colours
 * under a name typed over a drag selection. The other checks that rename refuses a taken or empty
 * name and leaves the file untouched.
 */
package ru.rentato.hexgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetsTest {
    @Test
    void saveUnderADragSelectedNameThroughTheStart(@TempDir Path dir) throws Exception {
        // The endpoint is empty because nothing is uploaded. The colours mix a "#" and upper case
        // so that the saved file shows normalisation.
        String out = Game.play(dir, "", "/hexgen save #FF8800 00ff00", "drag Name 4 40", "type Sunset", "key enter");
        assertTrue(out.contains("[chat] Saved as Sunset 1"), out);
        // Compared as parsed JSON, so the file's pretty-printing doesn't matter.
        assertEquals(JsonParser.parseString("{\"Sunset 1\":[\"#ff8800\",\"#00ff00\"]}"),
                JsonParser.parseString(Files.readString(dir.resolve("config/hexgen.json"))));
    }

    @Test
    void renameRefusesATakenOrEmptyName(@TempDir Path dir) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config")).resolve("hexgen.json");
        Files.writeString(config, "{\"A\":[\"#000000\"],\"B\":[\"#ffffff\"]}");
        // Two refusals in one run: renaming A to the taken name B, then to an empty name. Each is
        // followed by show to print the screen.
        String out = Game.play(dir, "", "/hexgen rename A", "key ctrl+a", "type B", "click Rename", "key enter",
                "show", "key ctrl+a", "key backspace", "key enter", "show");
        assertTrue(out.contains("Another preset has this name"), out);
        // Two occurrences of "Rename preset" show that the screen stayed open at both show steps.
        assertEquals(2, out.split("Rename preset").length - 1, out);
        // Compared as exact text, because any save would pretty-print the compact file and change
        // it.
        assertEquals("{\"A\":[\"#000000\"],\"B\":[\"#ffffff\"]}", Files.readString(config));
    }
}
