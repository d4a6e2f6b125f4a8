/*
 * Exercises the fslog chat log: one test drives a scripted session against a local upload server
 * and checks its printed output, the other fires a styled game message through the event and
 * checks the stored segment.
 */
package ru.rentato.hexgen.fslog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.rentato.hexgen.Game;

class ChatLogTest {
    @Test
    void viewSearchAndUploadThroughTheStart(@TempDir Path dir) throws Exception {
        String out = Game.play(dir, Game.server(), "chat hello world", "chat bye", "/fslog view 0", "/fslog view",
                "key ctrl+f", "type HELLO", "show", "click Upload", "wait 1000", "show");
        // 0 is below the argument's minimum of 1, so the bounds error comes back on chat.
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("found 1 of 2"), out);
        // The expected log number 1 means this is the server's first stored upload; the port
        // varies, hence the \d+.
        assertTrue(out.matches("(?s).*Uploaded 2 messages: http://127\\.0\\.0\\.1:\\d+/log/1\n.*"), out);
    }

    @Test
    void recordsAStyledMessage() {
        FsLog.init();
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470("a")
                .method_27696(class_2583.field_24360.method_36139(0xABCDEF).method_10982(true).method_30938(true)), false);
        assertEquals(List.of(new ChatBuffer.Seg("a", 5, 0xABCDEF)), ChatBuffer.last(1).get(0).segs());
    }
}
