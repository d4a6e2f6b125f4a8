/*
 * Captures chat and non-overlay game messages into a bounded static deque of timestamped entries
 * and counts every capture. Once CAPACITY is reached, each capture evicts the oldest entry.
 * register attaches add to both Fabric receive events, and add walks the message with
 * method_27658, turning each non-empty piece of text and its style into a Seg. last copies the
 * deque to give the newest n in order, and added tells callers how many arrived in total.
 */
package ru.rentato.hexgen.fslog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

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
     * Only grows. The difference between two readings gives the number captured in between, even
     * once entries have been evicted.
     */
    private static long added;

    private ChatBuffer() {
    }

    static void register() {
        ClientReceiveMessageEvents.CHAT.register((message, signed, sender, params, time) -> add(message));
        // Overlay messages are the action bar, not chat.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> { if (!overlay) add(message); });
    }

    private static void add(class_2561 message) {
        List<Seg> segs = new ArrayList<>();
        // The lambda receives a style object st and a text string on each call. It always returns
        // Optional.empty() and collects segments as a side effect.
        message.method_27658((st, text) -> {
            // The five boolean queries on st set bits 1, 2, 4, 8 and 0x10 in that order, the flag
            // values given on Seg.
            int flags = (st.method_10984() ? 1 : 0) | (st.method_10966() ? 2 : 0) | (st.method_10965() ? 4 : 0)
                    | (st.method_10986() ? 8 : 0) | (st.method_10987() ? 0x10 : 0);
            // Calls with empty text add nothing. When method_10973 gives null the colour is stored
            // as -1; otherwise it is the int from method_27716.
            if (!text.isEmpty()) segs.add(new Seg(text, flags, st.method_10973() == null ? -1 : st.method_10973().method_27716()));
            return Optional.empty();
        }, class_2583.field_24360);
        // Eviction happens before the add, so the size stays at most CAPACITY; with 1000 stored,
        // the next add removes the oldest.
        if (ENTRIES.size() == CAPACITY) ENTRIES.removeFirst();
        // Timestamped with the wall clock at capture; List.copyOf stores an unmodifiable list.
        ENTRIES.addLast(new Entry(System.currentTimeMillis(), List.copyOf(segs)));
        added++;
    }

    /** The newest n entries, oldest first. */
    static List<Entry> last(int n) {
        List<Entry> all = new ArrayList<>(ENTRIES);
        // Taken from a copy, so later captures don't change the result. n 5 with 3 stored returns
        // all 3; with 1000 stored it returns the last 5, oldest first.
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    /** Every entry ever added, including those dropped since. */
    static long added() { return added; }
}
