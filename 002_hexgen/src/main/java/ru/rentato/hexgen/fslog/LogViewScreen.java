/*
 * Shows the latest chat-buffer entries captured by takeSnapshot, filtered by a case-insensitive
 * query and painted bottom-up with a scroll offset counted up from the newest line. takeSnapshot
 * opens a LogUpload session over the entries, and applyFilter stores the matching indices in shown
 * and resets rev and nextEntry. layoutStep then re-wraps those matches a little at a time at the
 * start of each paint. method_25426 computes the geometry and builds the search box and a bottom
 * shelf whose buttons depend on the upload state; rebuild clears the widgets and reruns it,
 * keeping search focus. The tick override polls that state, and method_25432 and method_49589
 * close and reopen the session.
 */
package ru.rentato.hexgen.fslog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * An interactive viewer for a snapshot of the latest chat-buffer messages:
 * scrolling, a live search box and the upload/link shelf. Holds its own
 * {@link LogUpload} session over that snapshot.
 *
 * <p>This screen never pauses the game.
 */
public final class LogViewScreen extends class_437 {

    // Widget palette.
    private static final int C_SURFACE = 0xFF080B08;
    private static final int C_CARD = 0xFF0D120D;
    private static final int C_CARD_HI = 0xFF151C14;
    private static final int C_LINE = 0xFF273322;
    private static final int C_LINE_HI = 0xFF34452D;
    private static final int C_TEXT = 0xFFE8EEE6;
    private static final int C_MUTED = 0xFF7C8578;
    private static final int C_DIM = 0xFF5E665A;
    private static final int C_GREEN = 0xFF7FBF3A;
    private static final int C_GREEN_HI = 0xFF9BE052;
    private static final int C_GREEN_LT = 0xFFD4FF9A;
    private static final int C_RED = 0xFFFF6B6B;
    private static final int C_YELLOW = 0xFFFFD24D;
    private static final int C_LINK = 0xFF55FFFF;

    /**
     * Colour of search hits as 24-bit RGB with no alpha byte; componentOf sets it as the text
     * style colour of each matched run.
     */
    private static final int FOUND_RGB = 0xFFD24D;
    /**
     * Pixel height of one display row; rows() divides the reading area by it and the paint steps
     * each row's y by it.
     */
    private static final int LINE_H = 10;

    /**
     * Wrap budget per frame while laying out a fresh (or re-searched) snapshot.
     * Every frame wraps at least one message.
     */
    private static final long LAYOUT_BUDGET_NS = 4_000_000L;
    /**
     * Formats epoch milliseconds in the system default zone as 24-hour clock time, for per-message
     * stamps and the snapshot time in the header.
     */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * How many of the newest buffer entries each snapshot asks ChatBuffer.last for.
     */
    private final int count;
    private LogUpload<ChatBuffer.Entry> upload;
    /**
     * ChatBuffer.added() as read at the snapshot; refreshLabel subtracts it from the current value
     * to count messages that arrived since.
     */
    private long addedAtSnapshot;
    private long snapshotTime;

    /**
     * One wrapped display line, painted bottom-up. Only the first line of a
     * message carries its timestamp.
     */
    private record Line(class_5481 text, String time) {

    }

    /**
     * Wrapped lines in reverse display order: index 0 is the bottom line of the newest match, so
     * row r counted up from the bottom edge shows rev.get(scroll + r).
     */
    private final List<Line> rev = new ArrayList<>();
    /** Snapshot indices of the messages matching the search. */
    private int[] shown = new int[0];
    /** Next position in {@link #shown} to wrap (walking backwards); negative once all are wrapped. */
    private int nextEntry;
    /**
     * Starts at -1 so layoutStep does nothing until method_25426 records a real width; a later
     * width change discards rev and rewraps everything.
     */
    private int wrapWidth = -1;
    /** Lines scrolled up from the bottom. */
    private int scroll;

    // Layout, computed in init().
    private int left;
    private int top;
    private int w;
    private int h;
    /**
     * Vertical span of the bordered reading area, below the 26-pixel header.
     */
    private int areaY;
    private int areaH;
    /**
     * Pixel width of "00:00:00 ", the column reserved for timestamps before the text.
     */
    private int timeW;

    private class_4185 uploadButton;
    private class_4185 refreshButton;
    private class_342 searchBox;
    /**
     * Current search text; empty means every snapshot entry is shown.
     */
    private String query = "";

    /**
     * Upload state as of the last widget build; the tick override rebuilds when the live state
     * differs.
     */
    private LogUpload.State shownState;

    /**
     * A transient status message that replaces the session status while flashTicks counts down
     * from 80.
     */
    private String flash = "";
    private int flashTicks;

    public LogViewScreen(int count) {
        super(class_2561.method_43471("fslog.view.title"));
        this.count = count;
        // Taken here so upload is non-null before method_25426 reads its state.
        takeSnapshot();
    }

    /** Starts a fresh session on the current ring-buffer tail, closing the previous one. */
    private void takeSnapshot() {
        if (upload != null) upload.close();
        // The session gets the snapshot entries, Uploader::upload as sender, the instance from
        // method_1551, a millisecond clock and the shared GATE, which statusLine also asks about
        // busy and cooldown.
        upload = new LogUpload<>(ChatBuffer.last(count), Uploader::upload,
                class_310.method_1551(), System::currentTimeMillis, LogUpload.GATE);
        // The size is fixed in a local so the callback reports this snapshot's count, not that of
        // whatever session later replaces it.
        int n = upload.snapshot().size();
        upload.onResultAfterClose(r -> LogCommand.announce(r, n));
        addedAtSnapshot = ChatBuffer.added();
        snapshotTime = System.currentTimeMillis();
        // Re-applies the current query to the new entries and returns the view to the bottom.
        applyFilter();
    }

    /** Rebuilds the visible subset against the collected snapshot. */
    private void applyFilter() {
        List<ChatBuffer.Entry> snap = upload.snapshot();
        // Sized for the case where every entry matches, then trimmed; with 5 entries matching at 1
        // and 4, shown becomes [1, 4].
        int[] m = new int[snap.size()];
        int n = 0;
        for (int i = 0; i < snap.size(); i++)
            if (query.isEmpty() || indexOf(plain(snap.get(i)), query, 0) >= 0)
                m[n++] = i;
        shown = Arrays.copyOf(m, n);
        rev.clear();
        // Pending wrapping restarts at the newest match, and scroll 0 shows the bottom.
        nextEntry = shown.length - 1;
        scroll = 0;
    }

    /** The plain text of an entry. */
    private static String plain(ChatBuffer.Entry e) {
        StringBuilder sb = new StringBuilder();
        for (ChatBuffer.Seg s : e.segs()) sb.append(s.text());
        return sb.toString();
    }

    /** Case-insensitive substring search. */
    private static int indexOf(String text, String q, int from) {
        // When q is longer than text, max is negative, the loop never runs and the result is -1;
        // "Hello" with "LL" gives max 3 and a match at 2.
        int max = text.length() - q.length();
        for (int i = from; i <= max; i++) {
            if (text.regionMatches(true, i, q, 0, q.length())) return i;
        }
        return -1;
    }

    /** The live session. */
    public LogUpload<ChatBuffer.Entry> upload() {
        return upload;
    }

    /** True once every matching message has been word-wrapped. */
    public boolean laidOut() {
        return nextEntry < 0;
    }

    /** Number of messages currently matching the search. */
    public int shownCount() {
        return shown.length;
    }

    @Override
    protected void method_25426() {
        // Panel width is capped at 520 with an 8-pixel margin each side and centred; a 400-pixel
        // screen gives w 384, left 8.
        w = Math.min(field_22789 - 16, 520);
        left = (field_22789 - w) / 2;
        top = 8;
        h = field_22790 - 16;
        areaY = top + 26;
        // Leaves 50 pixels under the reading area for the status line and shelf, but keeps at
        // least 36 pixels of area.
        areaH = Math.max(36, h - 26 - 50);

        timeW = field_22793.method_1727("00:00:00 ");
        // Text width is the panel minus 12 pixels of padding, the time column and a 6-pixel gap.
        int ww = w - 12 - timeW - 6;
        // A rebuild at the same width keeps the lines already wrapped; only a real width change
        // forces a rewrap.
        if (ww != wrapWidth) {
            wrapWidth = ww;
            rev.clear();
            nextEntry = shown.length - 1;
        }

        // Search box, pinned to the right end of the header row.
        int sw = Math.min(170, w / 2);
        searchBox = new class_342(field_22793, left + w - sw, top + 10, sw, 14,
                class_2561.method_43471("fslog.view.search"));
        searchBox.method_1880(100);
        // The widgets are recreated on every rebuild, so the typed query is restored into the new
        // box.
        searchBox.method_1852(query);
        searchBox.method_47404(class_2561.method_43471("fslog.view.search.hint")
                .method_27696(class_2583.field_24360.method_36139(C_DIM)));
        searchBox.method_47400(class_7919.method_47407(
                class_2561.method_43471("fslog.view.search.tip")));
        searchBox.method_1863(v -> {
            // Unchanged text is ignored so applyFilter, which discards all wrapped lines and
            // resets scroll, runs only on real edits.
            if (v.equals(query)) return;
            query = v;
            applyFilter();
        });
        method_37063(searchBox);

        // Bottom shelf.
        int by = top + h - 20;
        // The 60-pixel close button sits at the right; the other buttons share rest from left to
        // right.
        int gap = 4;
        int closeW = 60;
        int rest = w - closeW - gap;
        boolean failed = upload.state() == LogUpload.State.FAILED;
        boolean done = upload.state() == LogUpload.State.DONE;
        int x = left;

        int refreshW;
        if (!done) {
            // Before success, upload (labelled retry after a failure) takes up to 140 pixels or
            // 55% of rest, then refresh up to 110; with w 520, rest 456 gives 140 and 110.
            int upW = Math.min(140, rest * 55 / 100);
            uploadButton = class_4185.method_46430(
                            class_2561.method_43471(failed ? "fslog.view.retry" : "fslog.view.upload"),
                            b -> pressUpload())
                    .method_46434(x, by, upW, 20)
                    .method_46436(class_7919.method_47407(class_2561.method_43471("fslog.view.upload.hint")))
                    .method_46431();
            // Enabled from canStart here and re-read on every tick.
            uploadButton.field_22763 = upload.canStart();
            method_37063(uploadButton);
            x += upW + gap;
            refreshW = Math.min(110, rest - upW - gap);
        } else {
            // Cleared so the tick and skin stop treating a discarded button as the accented upload
            // button.
            uploadButton = null;
            String url = upload.result().url();
            // After success, the open and copy buttons each take up to 110 pixels or 35% of rest
            // less two gaps; with rest 456 that is min(110, 156) = 110, and refresh then gets 110.
            int linkW = Math.min(110, (rest - 2 * gap) * 35 / 100);
            method_37063(class_4185.method_46430(class_2561.method_43471("fslog.view.open_link"),
                            b -> openLink(url))
                    .method_46434(x, by, linkW, 20).method_46431());
            x += linkW + gap;
            method_37063(class_4185.method_46430(class_2561.method_43471("fslog.view.copy_link"), b -> {
                field_22787.field_1774.method_1455(url);
                setFlash(class_1074.method_4662("fslog.view.copied"));
            }).method_46434(x, by, linkW, 20).method_46431());
            x += linkW + gap;
            refreshW = Math.min(110, rest - 2 * linkW - 2 * gap);
        }

        refreshButton = class_4185.method_46430(class_2561.method_43470(refreshLabel()), b -> {
                    // A new session can be in any state, so the shelf is rebuilt after the
                    // snapshot is replaced.
                    takeSnapshot();
                    rebuild();
                })
                .method_46434(x, by, refreshW, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("fslog.view.refresh.hint")))
                .method_46431();
        // Refresh stays disabled while a send is in progress, so the session cannot be swapped
        // mid-send.
        refreshButton.field_22763 = !upload.sending();
        method_37063(refreshButton);

        method_37063(class_4185.method_46430(class_2561.method_43471("fslog.view.close"),
                        b -> method_25419())
                .method_46434(left + w - closeW, by, closeW, 20).method_46431());

        shownState = upload.state();
    }

    /** "Refresh", or "Refresh (N new)" when messages arrived since the snapshot. */
    private String refreshLabel() {
        // With 120 added at the snapshot and 127 now, the label reports 7 new.
        long fresh = ChatBuffer.added() - addedAtSnapshot;
        return fresh > 0
                ? class_1074.method_4662("fslog.view.refresh.new", fresh)
                : class_1074.method_4662("fslog.view.refresh");
    }

    /** Rebuilds the widget tree, preserving focus and the search cursor. */
    private void rebuild() {
        // Focus and cursor are read before method_37067 discards the widgets, because method_25426
        // creates a new box that must receive them.
        boolean typing = searchBox != null && searchBox.method_25370();
        int cursor = searchBox != null ? searchBox.method_1881() : 0;
        method_37067();
        method_25426();
        if (typing) {
            method_25395(searchBox);
            // Both positions get the saved cursor in the new box.
            searchBox.method_1875(cursor);
            searchBox.method_1884(cursor);
        }
    }

    /** Upload (also the retry path): flash the refusal reason if there is one. */
    public void pressUpload() {
        // Only BUSY and COOLDOWN produce a flash; any other outcome is silent.
        switch (upload.start()) {
            case BUSY -> setFlash(class_1074.method_4662("fslog.view.busy"));
            case COOLDOWN -> setFlash(class_1074.method_4662("fslog.wait", upload.refusedWait()));
            default -> {
            }
        }
        // Rebuilt at once so the shelf shows the new state without waiting for a tick.
        rebuild();
    }

    private void setFlash(String s) {
        flash = s;
        flashTicks = 80;
    }

    private void openLink(String url) {
        // The vanilla confirm-link dialog asks first.
        class_407.method_49623(this, url);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Counts down only while positive and clears the flash exactly when it reaches zero.
        if (flashTicks > 0 && --flashTicks == 0) flash = "";
        // Rebuild the widgets when the upload state changes.
        if (upload.state() != shownState) rebuild();
        // Enabled flags and the refresh label are re-read on every call, not just on rebuilds, so
        // the new-message count stays current.
        if (uploadButton != null) uploadButton.field_22763 = upload.canStart();
        if (refreshButton != null) {
            refreshButton.field_22763 = !upload.sending();
            refreshButton.method_25355(class_2561.method_43470(refreshLabel()));
        }
    }

    /** Reopens the session whenever the screen is shown again. */
    @Override
    public void method_49589() {
        super.method_49589();
        // The session was closed by method_25432 and is reopened when the screen is shown again.
        upload.reopen();
    }

    @Override
    public void method_25432() {
        upload.close();
        super.method_25432();
    }

    /**
     * The entry as a component: its own styles, with search hits recolored to
     * the found color and underlined.
     */
    private static class_2561 componentOf(ChatBuffer.Entry e, String q) {
        String all = plain(e);
        // One flag per character of the concatenated segment text, so pos + from indexes the same
        // character inside each segment.
        boolean[] hit = new boolean[all.length()];
        if (!q.isEmpty()) {
            // Each search resumes after the previous match, so matches never overlap: "aaaa" with
            // "aa" marks 0–1 and 2–3.
            for (int i = indexOf(all, q, 0); i >= 0; i = indexOf(all, q, i + q.length())) {
                Arrays.fill(hit, i, i + q.length(), true);
            }
        }
        class_5250 out = class_2561.method_43473();
        int pos = 0;
        for (ChatBuffer.Seg seg : e.segs()) {
            int f = seg.flags();
            // Flag bits 1, 2, 4, 8 and 0x10 switch on the five style setters in that order.
            class_2583 st = class_2583.field_24360
                    .method_10982((f & 1) != 0).method_10978((f & 2) != 0)
                    .method_30938((f & 4) != 0).method_36140((f & 8) != 0)
                    .method_36141((f & 0x10) != 0);
            // A negative colour leaves the segment's default colour.
            if (seg.color() >= 0) st = st.method_36139(seg.color());
            String text = seg.text();
            int from = 0;
            // Splits each segment into maximal runs of equal hit status; "hello world" with "wor"
            // yields "hello ", "wor" and "ld".
            while (from < text.length()) {
                boolean inHit = hit[pos + from];
                int end = from;
                while (end < text.length() && hit[pos + end] == inHit) end++;
                out.method_10852(class_2561.method_43470(text.substring(from, end))
                        .method_27696(inHit
                                ? st.method_36139(FOUND_RGB).method_30938(true)
                                : st));
                from = end;
            }
            // Advances to where the next segment starts in the hit array.
            pos += text.length();
        }
        return out;
    }

    /**
     * Wraps pending messages into {@link #rev} within the frame budget, newest
     * message first and each message's own lines bottom-up.
     */
    private void layoutStep() {
        // Nothing is pending, or no width has been recorded yet.
        if (nextEntry < 0 || wrapWidth <= 0) return;
        long start = System.nanoTime();
        List<ChatBuffer.Entry> snap = upload.snapshot();
        while (nextEntry >= 0 && System.nanoTime() - start < LAYOUT_BUDGET_NS) {
            // Walks shown backwards, so the newest matching message is wrapped first.
            ChatBuffer.Entry e = snap.get(shown[nextEntry--]);
            List<class_5481> parts = field_22793.method_1728(componentOf(e, query), wrapWidth);
            String time = TIME.format(Instant.ofEpochMilli(e.time()));
            if (parts.isEmpty()) {
                // A message that wraps to nothing still takes one blank row with its timestamp.
                rev.add(new Line(class_5481.field_26385, time));
            } else {
                // Lines go in last to first so rev stays bottom-up; j == 0 is the message's top
                // line, which carries the time.
                for (int j = parts.size() - 1; j >= 0; j--)
                    rev.add(new Line(parts.get(j), j == 0 ? time : null));
            }
        }
    }

    private int rows() {
        // Area height less 6 pixels of padding, in whole rows, at least 1; areaH 200 gives 19
        // rows.
        return Math.max(1, (areaH - 6) / LINE_H);
    }

    private int maxScroll() {
        // The offset that puts the oldest wrapped line on the top row; 0 when everything fits.
        return Math.max(0, rev.size() - rows());
    }

    private void scrollBy(int lines) {
        scroll = Math.max(0, Math.min(maxScroll(), scroll + lines));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Three lines per wheel notch; positive scrollY raises the offset toward older lines, so
        // -1 moves 3 lines toward the bottom.
        scrollBy((int) Math.round(scrollY * 3));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Ctrl+F focuses the search box.
        if (event.method_74240() && event.comp_4795() == GLFW.GLFW_KEY_F) {
            method_25395(searchBox);
            return true;
        }
        int key = event.comp_4795();
        // Arrows and paging scroll the list, but while typing in the search box
        // Home/End keep their text-editing meaning.
        boolean editing = searchBox != null && searchBox.method_25370()
                && !searchBox.method_1882().isEmpty();
        switch (key) {
            // The offset counts up from the bottom, so Down lowers it and Up raises it.
            case GLFW.GLFW_KEY_DOWN -> scrollBy(-1);
            case GLFW.GLFW_KEY_UP -> scrollBy(1);
            // Paging moves rows - 1 lines, keeping one line of overlap.
            case GLFW.GLFW_KEY_PAGE_UP -> scrollBy(rows() - 1);
            case GLFW.GLFW_KEY_PAGE_DOWN -> scrollBy(-(rows() - 1));
            case GLFW.GLFW_KEY_HOME -> {
                if (editing) return super.method_25404(event);
                // Home jumps to the oldest line; End returns to the newest.
                scroll = maxScroll();
            }
            case GLFW.GLFW_KEY_END -> {
                if (editing) return super.method_25404(event);
                scroll = 0;
            }
            default -> {
                return super.method_25404(event);
            }
        }
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Wrapping runs first so new lines appear this frame; the panel is painted below the
        // widgets and skin paints over them.
        layoutStep();
        drawPanel(g);
        super.method_25394(g, mouseX, mouseY, delta);
        skin(g);

        int n = upload.snapshot().size();
        class_2561 title = class_2561.method_43471("fslog.view.title")
                .method_27696(class_2583.field_24360.method_36139(C_GREEN_HI).method_10982(true));
        g.method_51439(field_22793, title, left + 4, top + 1, -1, true);
        String keys = class_1074.method_4662("fslog.view.keys");
        // The key hint is drawn only when it fits beside the title with 16 pixels to spare.
        if (field_22793.method_27525(title) + field_22793.method_1727(keys) + 16 < w) {
            g.method_51439(field_22793, class_2561.method_43470(keys),
                    left + w - 4 - field_22793.method_1727(keys), top + 1, C_DIM, false);
        }

        String info = query.isEmpty()
                ? class_1074.method_4662("fslog.view.count", n,
                TIME.format(Instant.ofEpochMilli(snapshotTime)))
                : class_1074.method_4662("fslog.view.found", shown.length, n);
        // Uses the same width formula as the search box so the info text never runs under it.
        info = fit(info, w - Math.min(170, w / 2) - 12);
        g.method_51439(field_22793, class_2561.method_43470(info), left + 4, top + 13,
                query.isEmpty() ? C_MUTED : C_YELLOW, false);

        // The reading area.
        g.method_25294(left, areaY, left + w, areaY + areaH, C_LINE);
        g.method_25294(left + 1, areaY + 1, left + w - 1, areaY + areaH - 1, C_SURFACE);

        // An empty snapshot and a query with no matches each get their own centred message.
        if (n == 0 || shown.length == 0) {
            String empty = fit(class_1074.method_4662(n == 0 ? "fslog.view.empty" : "fslog.view.notfound"),
                    w - 12);
            g.method_51439(field_22793, class_2561.method_43470(empty),
                    left + (w - field_22793.method_1727(empty)) / 2,
                    areaY + areaH / 2 - 4, C_MUTED, false);
        } else {
            // Clamped each frame because maxScroll depends on rows and rev size, which change on
            // resize and filtering.
            scroll = Math.min(scroll, maxScroll());
            int rows = rows();
            for (int r = 0; r < rows; r++) {
                int index = scroll + r;
                if (index >= rev.size()) break;
                Line line = rev.get(index);
                // Row r sits r + 1 lines above a 3-pixel bottom pad; with areaY 34 and areaH 200,
                // row 0 is at y 221.
                int y = areaY + areaH - 3 - (r + 1) * LINE_H;
                if (line.time() != null) {
                    g.method_51439(field_22793, class_2561.method_43470(line.time()),
                            left + 6, y, C_MUTED, false);
                }
                g.method_51430(field_22793, line.text(), left + 6 + timeW, y, -1, false);
            }
            // Progress note while wrapping is still running.
            if (nextEntry >= 0) {
                // Wrapped count is shown.length - nextEntry - 1; with 50 matches and nextEntry 29
                // that is 20 of 50.
                String wait = class_1074.method_4662("fslog.view.layout",
                        shown.length - nextEntry - 1, shown.length);
                g.method_51439(field_22793, class_2561.method_43470(wait),
                        left + w - 8 - field_22793.method_1727(wait), areaY + 4, C_MUTED, false);
            }
            // Slim scroll thumb.
            int total = rev.size();
            if (total > rows) {
                int trackH = areaH - 4;
                // Thumb height is proportional with a 12-pixel minimum; trackH 196, rows 19 and
                // total 100 give 37, and scroll 0 puts it at the bottom of the track.
                int thumbH = Math.max(12, trackH * rows / total);
                int thumbY = areaY + 2
                        + (int) ((long) (trackH - thumbH) * (maxScroll() - scroll) / Math.max(1, maxScroll()));
                g.method_25294(left + w - 4, areaY + 2, left + w - 2, areaY + areaH - 2, 0xFF141A13);
                g.method_25294(left + w - 4, thumbY, left + w - 2, thumbY + thumbH, C_GREEN);
            }
        }

        // Only the first wrapped line of the status is drawn, so a long status is cut at the panel
        // width.
        List<class_5481> status = field_22793.method_1728(statusLine(), w - 8);
        if (!status.isEmpty()) {
            g.method_51430(field_22793, status.get(0), left + 4, top + h - 36, -1, false);
        }
    }

    /** The status line: a pending flash wins, otherwise the session state. */
    private class_2561 statusLine() {
        // A pending flash takes precedence over the session state.
        if (!flash.isEmpty()) {
            return class_2561.method_43470(flash).method_27696(class_2583.field_24360.method_36139(C_YELLOW));
        }
        int n = upload.snapshot().size();
        LogUpload.Result r = upload.result();
        return switch (upload.state()) {
            case SENDING -> class_2561.method_43469("fslog.uploading", n)
                    .method_27696(class_2583.field_24360.method_36139(C_MUTED));
            case DONE -> class_2561.method_43473()
                    .method_10852(class_2561.method_43469("fslog.done", n)
                            .method_27696(class_2583.field_24360.method_36139(C_GREEN_HI)))
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(r.url())
                            .method_27696(class_2583.field_24360.method_36139(C_LINK).method_30938(true)));
            case FAILED -> class_2561.method_43469("fslog.failed", LogCommand.reason(r))
                    .method_27696(class_2583.field_24360.method_36139(C_RED));
            // When idle, the order of precedence is empty snapshot, busy gate, cooldown wait,
            // search note, then the plain hint.
            default -> {
                if (n == 0) yield class_2561.method_43471("fslog.empty")
                        .method_27696(class_2583.field_24360.method_36139(C_MUTED));
                if (LogUpload.GATE.busy()) yield class_2561.method_43471("fslog.view.busy")
                        .method_27696(class_2583.field_24360.method_36139(C_YELLOW));
                int wait = LogUpload.GATE.waitSec(System.currentTimeMillis());
                if (wait > 0) yield class_2561.method_43469("fslog.wait", wait)
                        .method_27696(class_2583.field_24360.method_36139(C_YELLOW));
                if (!query.isEmpty()) yield class_2561.method_43469("fslog.view.search.note", n)
                        .method_27696(class_2583.field_24360.method_36139(C_MUTED));
                yield class_2561.method_43471("fslog.view.hint")
                        .method_27696(class_2583.field_24360.method_36139(C_MUTED));
            }
        };
    }

    private String fit(String s, int maxW) {
        // Trims characters from the end until the text plus an ellipsis fits, which can leave the
        // ellipsis alone.
        if (field_22793.method_1727(s) <= maxW) return s;
        int end = s.length();
        while (end > 0 && field_22793.method_1727(s.substring(0, end) + "\u2026") > maxW) end--;
        return s.substring(0, end) + "\u2026";
    }

    /** Panel background, border and accent stripe. */
    private void drawPanel(class_332 g) {
        // The panel reaches 6 pixels beyond the content sideways and 4 vertically, with a 1-pixel
        // translucent halo outside.
        int x0 = left - 6;
        int y0 = top - 4;
        int x1 = left + w + 6;
        int y1 = top + h + 4;
        g.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0x247FBF3A);
        g.method_25294(x0, y0, x1, y1, 0xF20B100B);
        border(g, x0, y0, x1, y1, C_LINE_HI);
        // A 28×2 accent stripe at the top-left corner.
        g.method_25294(x0, y0, x0 + 28, y0 + 2, C_GREEN);
    }

    /**
     * Four 1-pixel edges drawn inside the given rectangle.
     */
    private static void border(class_332 g, int x0, int y0, int x1, int y1, int c) {
        g.method_25294(x0, y0, x1, y0 + 1, c);
        g.method_25294(x0, y1 - 1, x1, y1, c);
        g.method_25294(x0, y0, x0 + 1, y1, c);
        g.method_25294(x1 - 1, y0, x1, y1, c);
    }

    /** Restyles the search box and the buttons for this overlay's style. */
    private void skin(class_332 g) {
        // Repaints children already drawn by super: the search box only gets a border tinted by
        // focus or hover, and buttons are redrawn in full.
        for (class_364 child : method_25396()) {
            if (child instanceof class_342 box && box.method_1885()) {
                border(g, box.method_46426(), box.method_46427(),
                        box.method_46426() + box.method_25368(),
                        box.method_46427() + box.method_25364(),
                        box.method_25370() ? C_GREEN : (box.method_49606() ? C_LINE_HI : C_LINE));
            } else if (child instanceof class_4185 b && b.field_22764) {
                String msg = b.method_25369().getString();
                if (msg.isEmpty()) continue;
                b.method_25350(0.03f);

                // Only the upload or retry button is accented; the disabled look takes precedence
                // over both accent and hover.
                boolean accent = b == uploadButton;
                boolean hover = b.field_22763 && b.method_49606();
                int x = b.method_46426();
                int y = b.method_46427();
                int bw = b.method_25368();
                int bh = b.method_25364();
                int bg = !b.field_22763 ? 0xFF0A0D0A
                        : accent ? (hover ? C_GREEN_HI : C_GREEN)
                        : (hover ? C_CARD_HI : C_CARD);
                int edge = !b.field_22763 ? 0xFF1A2117
                        : accent ? bg
                        : (hover ? C_GREEN : C_LINE);
                g.method_25294(x, y, x + bw, y + bh, edge);
                g.method_25294(x + 1, y + 1, x + bw - 1, y + bh - 1, bg);
                if (!accent) g.method_25294(x + 1, y + bh - 2, x + bw - 1, y + bh - 1, 0x50000000);
                int color = !b.field_22763 ? C_DIM : (accent ? 0xFF071006 : (hover ? C_GREEN_LT : C_TEXT));
                // Trims the label until it plus an ellipsis fits in bw - 6, keeping at least one
                // character.
                if (field_22793.method_1727(msg) > bw - 6) {
                    while (msg.length() > 1 && field_22793.method_1727(msg + "\u2026") > bw - 6)
                        msg = msg.substring(0, msg.length() - 1);
                    msg = msg + "\u2026";
                }
                // Centred in the button, with a shadow on every button except the accented one.
                g.method_51439(field_22793, class_2561.method_43470(msg),
                        x + (bw - field_22793.method_1727(msg)) / 2, y + (bh - 8) / 2,
                        color, !accent);
            }
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
