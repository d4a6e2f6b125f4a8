/*
 * Records incoming chat and non-overlay game messages in a static buffer that keeps only the
 * newest CAPACITY entries. register hooks both Fabric receive events to add. add flattens a
 * message's styled text into segments, drops the oldest entry when full and counts every addition.
 * last and added let the viewer and the uploader read snapshots. The deque and the counter are
 * static and guarded by no lock.
 */
package ru.rentato.hexgen.fslog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** The newest chat and system messages, each with its time and styled segments. */
public final class ChatBuffer {
    public static final int CAPACITY = 1000;

    /** flags: 1 bold, 2 italic, 4 underlined, 8 strikethrough, 0x10 obfuscated; color 0xRRGGBB or -1. */
    public record Seg(String text, int flags, int color) {}

    /** time in epoch ms. */
    public record Entry(long time, List<Seg> segs) {}

    /**
     * Oldest at the head, newest at the tail, and never more than CAPACITY entries.
     */
    private static final ArrayDeque<Entry> ENTRIES = new ArrayDeque<>();
    /**
     * Only ever grows and is not reduced on eviction, so two readings tell how many messages
     * arrived in between.
     */
    private static long added;

    private ChatBuffer() {
    }

    static void register() {
        ClientReceiveMessageEvents.CHAT.register((message, signed, sender, params, time) -> add(message));
        // Overlay messages are the action bar, not chat.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> { if (!overlay) add(message); });
    }

    private static void add(Component message) {
        List<Seg> segs = new ArrayList<>();
        // visit hands the lambda each styled piece, with its style merged down from its parents
        // starting at Style.EMPTY. Returning empty keeps it going through every piece.
        message.visit((st, text) -> {
            int flags = (st.isBold() ? 1 : 0) | (st.isItalic() ? 2 : 0) | (st.isUnderlined() ? 4 : 0)
                    | (st.isStrikethrough() ? 8 : 0) | (st.isObfuscated() ? 0x10 : 0);
            // Empty pieces are skipped, so a message with no text yields an entry with no
            // segments. A style without a colour is stored as -1.
            if (!text.isEmpty()) segs.add(new Seg(text, flags, st.getColor() == null ? -1 : st.getColor().getValue()));
            return Optional.empty();
        }, Style.EMPTY);
        // Evicts before adding so the size never passes CAPACITY; the 1001st add drops the first
        // entry.
        if (ENTRIES.size() == CAPACITY) ENTRIES.removeFirst();
        // The timestamp is when this handler ran; the CHAT event's own time parameter is not used.
        // List.copyOf stores an unmodifiable list.
        ENTRIES.addLast(new Entry(System.currentTimeMillis(), List.copyOf(segs)));
        added++;
    }

    /** The newest n entries, oldest first. */
    static List<Entry> last(int n) {
        List<Entry> all = new ArrayList<>(ENTRIES);
        // Copies first, so later adds don't change the returned view. An n above the size returns
        // everything: last(5000) on 1000 entries gives all 1000.
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    /** Every entry ever added, including those dropped since. */
    static long added() { return added; }
}
