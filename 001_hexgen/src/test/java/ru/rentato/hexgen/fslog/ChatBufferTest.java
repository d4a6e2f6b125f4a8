/*
 * Tests ChatBuffer by calling the Fabric receive events directly, after FsLog.init has run once
 * for the class. It checks that inherited styles become flag bits and a colour, and that overlay
 * game messages are ignored. It also checks that only the newest CAPACITY entries survive while
 * the counter keeps counting.
 */
package ru.rentato.hexgen.fslog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatBufferTest {
    @BeforeAll
    static void register() {
        FsLog.init();
    }

    private static void game(Component message, boolean overlay) {
        // Calls the event's invoker, the same path a real game message takes to the registered
        // listener.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
    }

    @Test
    void keepsStylesAsFlagsAndColour() {
        // The nulls fill the signed message, sender, parameters and time, which the CHAT listener
        // ignores.
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(Component.literal("a")
                .withStyle(Style.EMPTY.withColor(0x123456).withBold(true).withObfuscated(true))
                .append(Component.literal("b").withStyle(Style.EMPTY.withItalic(true).withUnderlined(true)
                        .withStrikethrough(true))), null, null, null, null);
        assertEquals(List.of(new ChatBuffer.Seg("a", 0x11, 0x123456), new ChatBuffer.Seg("b", 0x1F, 0x123456)),
                ChatBuffer.last(1).get(0).segs());
    }

    @Test
    void skipsTheActionBarAndKeepsTheNewest1000() {
        long before = ChatBuffer.added();
        game(Component.literal("bar"), true);
        assertEquals(before, ChatBuffer.added());
        // Adds CAPACITY + 1 messages, m0 to m1000, so exactly one is evicted.
        for (int i = 0; i <= ChatBuffer.CAPACITY; i++) game(Component.literal("m" + i), false);
        // The action-bar message added nothing, and all 1001 adds count despite the eviction. The
        // test uses differences because other tests share the static buffer.
        assertEquals(before + 1001, ChatBuffer.added());
        List<ChatBuffer.Entry> kept = ChatBuffer.last(5000);
        assertEquals(1000, kept.size());
        // m0 was evicted, so the oldest kept is m1 and the newest is m1000.
        assertEquals("m1", kept.get(0).segs().get(0).text());
        assertEquals("m1000", kept.get(999).segs().get(0).text());
    }
}
