package ru.rentato.hexgen.fslog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** /fslog view — in-game log viewer. Works on a snapshot of the chat buffer
 *  taken when the screen opens; the refresh button takes a new snapshot and
 *  drops the old upload. Rows are laid out lazily from the newest entry, a
 *  time-capped slice per frame, so the screen opens without blocking. */
public final class LogViewScreen extends Screen {

    // Palette.
    private static final int C_SURFACE = 0xFF080B08, C_CARD = 0xFF0D120D, C_CARD_HI = 0xFF151C14;
    private static final int C_LINE = 0xFF273322,    C_LINE_HI = 0xFF34452D;
    private static final int C_TEXT = 0xFFE8EEE6,    C_MUTED = 0xFF7C8578,  C_DIM = 0xFF5E665A;
    private static final int C_GREEN = 0xFF7FBF3A,   C_GREEN_HI = 0xFF9BE052, C_GREEN_LT = 0xFFD4FF9A;
    private static final int C_RED = 0xFFFF6B6B,     C_YELLOW = 0xFFFFD24D,    C_LINK = 0xFF55FFFF;
    private static final int FOUND_RGB = 0xFFD24D; // search-match highlight color

    private static final int LINE_H = 10;
    private static final long LAYOUT_BUDGET_NS = 4_000_000L; // per-frame wrap budget (4 ms)
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

    private record Line(FormattedCharSequence text, String time) {}

    private final int count;
    private LogUpload<ChatBuffer.Entry> upload;
    private long addedAtSnapshot;
    private long snapshotTime;

    // Rows are collected newest-entry-first, each one's wrapped sub-lines
    // last-first, so index 0 is the bottom row on screen.
    private final List<Line> rev = new ArrayList<>();
    private int[] shown = new int[0]; // snapshot indices matching the filter
    private int nextEntry = -1;       // next `shown` entry to wrap (counts down)
    private int wrapWidth = -1;       // width rev was laid out at

    private int scroll;               // rows scrolled up from the newest line
    private int left, top, w, h, areaY, areaH, timeW;
    private Button uploadButton;
    private Button refreshButton;
    private EditBox searchBox;

    private String query = "";        // case-insensitive substring filter
    private LogUpload.State shownState; // state the controls were built for
    private String flash = "";
    private int flashTicks;

    public LogViewScreen(int count) {
        super(Component.translatable("fslog.view.title"));
        this.count = count;
        takeSnapshot();
    }

    /** Close the previous upload and take a fresh snapshot of the buffer. */
    private void takeSnapshot() {
        if (upload != null) upload.close(); // drop the old snapshot's upload
        upload = new LogUpload<>(ChatBuffer.last(count), Uploader::upload,
                Minecraft.getInstance(), System::currentTimeMillis, LogUpload.GATE);
        int n = upload.snapshot().size();
        // n is fixed here, so the announcement reports the size of this snapshot, whatever the
        // filter shows.
        upload.onResultAfterClose(r -> LogCommand.announce(r, n)); // announce the result after close
        // The buffer's running add counter at snapshot time. refreshLabel subtracts it to count
        // newer entries.
        addedAtSnapshot = ChatBuffer.added();
        snapshotTime = System.currentTimeMillis();
        // Every new snapshot restarts the filter, layout and scroll, since the old indices refer
        // to the previous list.
        applyFilter();
    }

    /** Rebuild the matching-entry index from the current snapshot and filter. */
    private void applyFilter() {
        List<ChatBuffer.Entry> snap = upload.snapshot();
        int[] idx = new int[snap.size()];
        int k = 0;
        for (int i = 0; i < snap.size(); i++)
            if (query.isEmpty() || indexOf(plain(snap.get(i)), query, 0) >= 0) idx[k++] = i;
        // Trims the index array to the k matches found.
        shown = Arrays.copyOf(idx, k);
        rev.clear();
        nextEntry = shown.length - 1;
        scroll = 0;
    }

    private static String plain(ChatBuffer.Entry e) {
        StringBuilder sb = new StringBuilder();
        for (ChatBuffer.Seg s : e.segs()) sb.append(s.text());
        return sb.toString();
    }

    /** Case-insensitive index of `q` in `text` from `from`, or -1. */
    private static int indexOf(String text, String q, int from) {
        // If q is longer than text, max is negative and the loop never runs, giving -1. An empty q
        // matches at from.
        int max = text.length() - q.length();
        for (int i = from; i <= max; i++)
            if (text.regionMatches(true, i, q, 0, q.length())) return i;
        return -1;
    }

    /** The current upload. */
    public LogUpload<ChatBuffer.Entry> upload() { return upload; }

    /** {@code true} once every matching entry is laid out. */
    public boolean laidOut() { return nextEntry < 0; }
    /** Entries matching the current filter. */
    public int shownCount() { return shown.length; }

    @Override
    protected void init() {
        w = Math.min(width - 16, 520);
        left = (width - w) / 2;
        top = 8;
        h = height - 16;
        areaY = top + 26;
        // The area never goes below 36px, even if the window is too short for the panel.
        areaH = Math.max(36, h - 26 - 50); // the last 50px below the area hold the controls
        timeW = font.width("00:00:00 ");
        // Example: with w 520 the text gets 502 - timeW pixels. That is 6px of left inset, the
        // time column, and room for the scrollbar on the right.
        int ww = w - 12 - timeW - 6; // matches draw start (x+6) and scrollbar column
        // init also runs on every rebuild. The layout is thrown away only when the wrap width
        // actually changes, so state changes keep what is already wrapped.
        if (ww != wrapWidth) {       // font scale / window width changed → re-wrap from newest
            wrapWidth = ww;
            rev.clear();
            nextEntry = shown.length - 1;
        }

        int sw = Math.min(170, w / 2);
        searchBox = new EditBox(font, left + w - sw, top + 10, sw, 14,
                Component.translatable("fslog.view.search"));
        searchBox.setMaxLength(100);
        searchBox.setValue(query);
        searchBox.setHint(Component.translatable("fslog.view.search.hint")
                .withStyle(Style.EMPTY.withColor(C_DIM)));
        searchBox.setTooltip(Tooltip.create(Component.translatable("fslog.view.search.tip")));
        searchBox.setResponder(v -> {
            // An unchanged value returns early, so the filter, layout and scroll are not reset
            // when nothing really changed.
            if (v.equals(query)) return;
            query = v;
            applyFilter();
        });
        addRenderableWidget(searchBox);

        int by = top + h - 20;
        int gap = 4;
        int closeW = 60;
        int rest = w - closeW - gap;
        boolean failed = upload.state() == LogUpload.State.FAILED;
        boolean done = upload.state() == LogUpload.State.DONE;
        int x = left;
        int refreshW;
        if (!done) {
            // Upload takes 55% of the space left of Close, capped at 140px. Refresh gets what
            // remains, capped at 110px.
            int upW = Math.min(140, rest * 55 / 100);
            uploadButton = Button.builder(Component.translatable(failed ? "fslog.view.retry" : "fslog.view.upload"),
                            b -> pressUpload())
                    .bounds(x, by, upW, 20)
                    .tooltip(Tooltip.create(Component.translatable("fslog.view.upload.hint")))
                    .build();
            uploadButton.active = upload.canStart();
            addRenderableWidget(uploadButton);
            x += upW + gap;
            refreshW = Math.min(110, rest - upW - gap);
        } else {
            uploadButton = null;
            // result() is read only in the DONE branch, where it holds the link.
            String url = upload.result().url();
            int linkW = Math.min(110, (rest - 2 * gap) * 35 / 100);
            addRenderableWidget(Button.builder(Component.translatable("fslog.view.open_link"),
                    b -> openLink(url)).bounds(x, by, linkW, 20).build());
            x += linkW + gap;
            addRenderableWidget(Button.builder(Component.translatable("fslog.view.copy_link"), b -> {
                minecraft.keyboardHandler.setClipboard(url);
                setFlash(I18n.get("fslog.view.copied"));
            }).bounds(x, by, linkW, 20).build());
            x += linkW + gap;
            // In the DONE layout, refresh fills what the two link buttons leave, capped at 110px.
            refreshW = Math.min(110, rest - 2 * linkW - 2 * gap);
        }
        refreshButton = Button.builder(Component.literal(refreshLabel()), b -> {
                    takeSnapshot();
                    // A rebuild follows, since the new upload may be in a different state than the
                    // buttons were built for.
                    rebuild();
                })
                .bounds(x, by, refreshW, 20)
                .tooltip(Tooltip.create(Component.translatable("fslog.view.refresh.hint")))
                .build();
        refreshButton.active = !upload.sending();
        addRenderableWidget(refreshButton);
        addRenderableWidget(Button.builder(Component.translatable("fslog.view.close"), b -> onClose())
                .bounds(left + w - closeW, by, closeW, 20).build());
        shownState = upload.state();
    }

    private String refreshLabel() {
        long fresh = ChatBuffer.added() - addedAtSnapshot; // entries added since the snapshot
        return fresh > 0 ? I18n.get("fslog.view.refresh.new", fresh) : I18n.get("fslog.view.refresh");
    }

    /** Widget tree out, fresh controls in (state change or refresh). */
    private void rebuild() {
        boolean typing = searchBox != null && searchBox.isFocused(); // typing filters live
        int cursor = searchBox != null ? searchBox.getCursorPosition() : 0;
        clearWidgets();
        init();
        if (typing) {
            // clearWidgets and init create a new EditBox, so focus and caret are copied over by
            // hand.
            setFocused(searchBox); // focus survives the rebuild → keystrokes don't fall through
            searchBox.setCursorPosition(cursor);
            searchBox.setHighlightPos(cursor);
        }
    }

    /** Upload click; the result arrives via tick → rebuild. */
    public void pressUpload() {
        switch (upload.start()) {
            case BUSY -> setFlash(I18n.get("fslog.view.busy"));
            case COOLDOWN -> setFlash(I18n.get("fslog.wait", upload.refusedWait()));
            default -> {}
        }
        rebuild();
    }

    private void setFlash(String s) {
        flash = s;
        flashTicks = 80; // 80 ticks ≈ 4 s
    }

    private void openLink(String url) { ConfirmLinkScreen.confirmLinkNow(this, url); }

    @Override
    public void tick() {
        super.tick();
        if (flashTicks > 0 && --flashTicks == 0) flash = "";
        // shownState is set at the end of init, so each state change rebuilds exactly once.
        if (upload.state() != shownState) rebuild();
        if (uploadButton != null) uploadButton.active = upload.canStart();
        if (refreshButton != null) {
            refreshButton.active = !upload.sending(); // no refresh while an upload is being sent
            refreshButton.setMessage(Component.literal(refreshLabel())); // keeps the new-entry count current
        }
    }

    @Override
    public void added() {
        super.added();
        // removed() closes the upload whenever another screen replaces this one, such as the link
        // confirmation. Coming back reopens it.
        upload.reopen();
    }

    @Override
    public void removed() {
        upload.close();
        super.removed();
    }

    /** Format line: styles come from the stored segments' flags and colors,
     *  matches of the current filter are highlighted and underlined. */
    private static Component componentOf(ChatBuffer.Entry e, String q) {
        String all = plain(e);
        boolean[] hit = new boolean[all.length()];
        // The search resumes at i + q.length(), so matches never overlap. For example, "aa" in
        // "aaaa" marks 0..1 and 2..3 as two matches. Index 3 is never a match start.
        if (!q.isEmpty())
            for (int i = indexOf(all, q, 0); i >= 0; i = indexOf(all, q, i + q.length()))
                Arrays.fill(hit, i, i + q.length(), true);
        MutableComponent c = Component.empty();
        int pos = 0;
        for (ChatBuffer.Seg s : e.segs()) {
            int f = s.flags();
            Style st = Style.EMPTY.withBold((f & 1) != 0).withItalic((f & 2) != 0)
                    .withUnderlined((f & 4) != 0).withStrikethrough((f & 8) != 0)
                    .withObfuscated((f & 0x10) != 0);
            // A negative color means the segment keeps the default text color.
            if (s.color() >= 0) st = st.withColor(s.color());
            String t = s.text();
            for (int a = 0; a < t.length(); ) { // emit runs of matched / unmatched text
                // hit covers plain(e), which joins the segments in this same order. So pos + a
                // always lands in bounds and lines up with this segment's characters.
                boolean hitRun = hit[pos + a];
                int b = a;
                while (b < t.length() && hit[pos + b] == hitRun) b++;
                c.append(Component.literal(t.substring(a, b))
                        .withStyle(hitRun ? st.withColor(FOUND_RGB).withUnderlined(true) : st));
                a = b;
            }
            pos += t.length();
        }
        return c;
    }

    /** Wrap entries newest-first until all are done or the time budget runs
     *  out; the sub-lines of one entry are pushed last-first, so `rev` always
     *  sits in exact reverse display order. */
    private void layoutStep() {
        if (nextEntry < 0 || wrapWidth <= 0) return;
        long start = System.nanoTime();
        List<ChatBuffer.Entry> snap = upload.snapshot(); // frozen — indices stay valid
        // The budget is checked before each entry, not inside one. A single long entry can overrun
        // the 4 ms, and the first entry of a frame is always wrapped.
        while (nextEntry >= 0 && System.nanoTime() - start < LAYOUT_BUDGET_NS) {
            // Walks shown from its highest index down. Snapshot order is kept, so the last
            // snapshot entry is wrapped first and ends up at the bottom.
            ChatBuffer.Entry e = snap.get(shown[nextEntry--]);
            List<FormattedCharSequence> parts = font.split(componentOf(e, query), wrapWidth);
            String time = TIME.format(Instant.ofEpochMilli(e.time()));
            // An entry whose text wraps to nothing still gets one blank row, so its timestamp
            // shows and the row count stays one or more per entry.
            if (parts.isEmpty()) { rev.add(new Line(FormattedCharSequence.EMPTY, time)); continue; }
            for (int j = parts.size() - 1; j >= 0; j--)
                rev.add(new Line(parts.get(j), j == 0 ? time : null));
        }
    }

    /**
     * Example: areaH 200 gives (200 - 6) / 10 = 19 rows. The result is at least 1, so the page
     * keys and maxScroll stay sane in a tiny window.
     */
    private int rows() { return Math.max(1, (areaH - 6) / LINE_H); }
    private int maxScroll() { return Math.max(0, rev.size() - rows()); }

    private void scrollBy(int lines) {
        scroll = Math.max(0, Math.min(maxScroll(), scroll + lines));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Positive scrollY (wheel up) raises scroll, moving toward older lines, 3 rows per notch.
        scrollBy((int) Math.round(scrollY * 3)); // up = older
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.hasControlDown() && event.key() == GLFW.GLFW_KEY_F) { // Ctrl+F → search field
            setFocused(searchBox);
            return true;
        }
        // While typing a filter, Home/End → start/end of the query (their usual
        // job); with an empty field they scroll the log, which is not in use.
        boolean editing = searchBox != null && searchBox.isFocused() && !searchBox.getValue().isEmpty();
        switch (event.key()) {
            case GLFW.GLFW_KEY_DOWN -> { scrollBy(-1); return true; }
            case GLFW.GLFW_KEY_UP -> { scrollBy(1); return true; }
            // Paging by rows - 1 keeps one row of overlap between pages.
            case GLFW.GLFW_KEY_PAGE_UP -> { scrollBy(rows() - 1); return true; }
            case GLFW.GLFW_KEY_PAGE_DOWN -> { scrollBy(-(rows() - 1)); return true; }
            case GLFW.GLFW_KEY_HOME -> {
                // break leaves the switch and falls through to super.keyPressed, so the search box
                // gets the key.
                if (editing) break; // the edit box moves the caret
                scroll = maxScroll();
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                if (editing) break;
                scroll = 0;
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        layoutStep(); // lay out what fits this frame, then draw it
        drawPanel(g);
        super.extractRenderState(g, mouseX, mouseY, delta); // skinned by skin() below
        skin(g);

        int n = upload.snapshot().size();
        // Title + shortcut hint.
        Component title = Component.translatable("fslog.view.title")
                .withStyle(Style.EMPTY.withColor(C_GREEN_HI).withBold(true));
        g.text(font, title, left + 4, top + 1, 0xFFFFFFFF, true);
        String keys = I18n.get("fslog.view.keys");
        // The shortcut hint is drawn only when it fits beside the title with 16px to spare.
        if (font.width(title) + font.width(keys) + 16 < w)
            g.text(font, Component.literal(keys), left + w - 4 - font.width(keys), top + 1, C_DIM, false);
        String info = query.isEmpty()
                ? I18n.get("fslog.view.count", n, TIME.format(Instant.ofEpochMilli(snapshotTime)))
                : I18n.get("fslog.view.found", shown.length, n);
        // Reserves the same width the search box takes in init: min(170, w / 2).
        info = fit(info, w - Math.min(170, w / 2) - 12); // left of the search box
        g.text(font, Component.literal(info), left + 4, top + 13, query.isEmpty() ? C_MUTED : C_YELLOW, false);

        // Log area: the newest lines at the bottom, `scroll` rows back from it.
        g.fill(left, areaY, left + w, areaY + areaH, C_LINE);
        g.fill(left + 1, areaY + 1, left + w - 1, areaY + areaH - 1, C_SURFACE);
        if (n == 0 || shown.length == 0) {
            String empty = fit(I18n.get(n == 0 ? "fslog.view.empty" : "fslog.view.notfound"), w - 12);
            g.text(font, Component.literal(empty), left + (w - font.width(empty)) / 2,
                    areaY + areaH / 2 - 4, C_MUTED, false);
        } else {
            // rev can be cleared and regrown by a width change, so the stored scroll is clamped
            // every frame before indexing.
            scroll = Math.min(scroll, maxScroll());
            int rows = rows();
            for (int r = 0; r < rows; r++) {
                int k = scroll + r;
                if (k >= rev.size()) break;
                Line line = rev.get(k);
                // Rows are placed upward from the bottom edge. Row r = 0 starts at areaY + areaH -
                // 13, and each further row is 10px higher.
                int y = areaY + areaH - 3 - (r + 1) * LINE_H;
                if (line.time() != null)
                    g.text(font, Component.literal(line.time()), left + 6, y, C_MUTED, false);
                g.text(font, line.text(), left + 6 + timeW, y, 0xFFFFFFFF, false);
            }
            if (nextEntry >= 0) { // laying out the rest without blocking the client
                // The first number is how many matching entries are already wrapped. nextEntry is
                // -1 once all are done.
                String wait = I18n.get("fslog.view.layout", shown.length - nextEntry - 1, shown.length);
                g.text(font, Component.literal(wait), left + w - 8 - font.width(wait), areaY + 4, C_MUTED, false);
            }
            int total = rev.size();
            if (total > rows) { // thin scrollbar
                int trackH = areaH - 4;
                // The thumb never shrinks below 12px, however long the log.
                int thumbH = Math.max(12, trackH * rows / total);
                int thumbY = areaY + 2
                        + (int) ((long) (trackH - thumbH) * (maxScroll() - scroll) / Math.max(1, maxScroll()));
                g.fill(left + w - 4, areaY + 2, left + w - 2, areaY + areaH - 2, 0xFF141A13);
                g.fill(left + w - 4, thumbY, left + w - 2, thumbY + thumbH, C_GREEN);
            }
        }

        // Status line above the control row.
        List<FormattedCharSequence> status = font.split(statusLine(), w - 8);
        // Only the first wrapped line of the status is drawn.
        if (!status.isEmpty()) g.text(font, status.get(0), left + 4, top + h - 36, 0xFFFFFFFF, false);
    }

    private Component statusLine() {
        if (!flash.isEmpty())
            return Component.literal(flash).withStyle(Style.EMPTY.withColor(C_YELLOW));
        int n = upload.snapshot().size();
        LogUpload.Result r = upload.result();
        return switch (upload.state()) {
            case SENDING -> Component.translatable("fslog.uploading", n)
                    .withStyle(Style.EMPTY.withColor(C_MUTED));
            case DONE -> Component.empty()
                    .append(Component.translatable("fslog.done", n)
                            .withStyle(Style.EMPTY.withColor(C_GREEN_HI)))
                    .append(" ").append(Component.literal(r.url())
                            .withStyle(Style.EMPTY.withColor(C_LINK).withUnderlined(true)));
            case FAILED -> Component.translatable("fslog.failed", LogCommand.reason(r))
                    .withStyle(Style.EMPTY.withColor(C_RED));
            // Order of precedence: empty snapshot, gate busy, cooldown wait, search note, then the
            // general hint.
            default -> {
                if (n == 0) yield Component.translatable("fslog.empty")
                        .withStyle(Style.EMPTY.withColor(C_MUTED));
                if (LogUpload.GATE.busy()) yield Component.translatable("fslog.view.busy")
                        .withStyle(Style.EMPTY.withColor(C_YELLOW));
                int wait = LogUpload.GATE.waitSec(System.currentTimeMillis());
                yield wait > 0
                        ? Component.translatable("fslog.wait", wait).withStyle(Style.EMPTY.withColor(C_YELLOW))
                        : !query.isEmpty()
                        ? Component.translatable("fslog.view.search.note", n).withStyle(Style.EMPTY.withColor(C_MUTED))
                        : Component.translatable("fslog.view.hint").withStyle(Style.EMPTY.withColor(C_MUTED));
            }
        };
    }

    /** Truncate to `maxW` pixels with an ellipsis. */
    private String fit(String s, int maxW) {
        if (font.width(s) <= maxW) return s;
        int end = s.length();
        while (end > 0 && font.width(s.substring(0, end) + "…") > maxW) end--;
        return s.substring(0, end) + "…";
    }

    private void drawPanel(GuiGraphicsExtractor g) {
        int x0 = left - 6, y0 = top - 4, x1 = left + w + 6, y1 = top + h + 4;
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0x247FBF3A); // green glow halo
        g.fill(x0, y0, x1, y1, 0xF20B100B);                  // card body
        border(g, x0, y0, x1, y1, C_LINE_HI);
        g.fill(x0, y0, x0 + 28, y0 + 2, C_GREEN);            // top-left accent
    }

    private static void border(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int c) {
        g.fill(x0, y0, x1, y0 + 1, c);
        g.fill(x0, y1 - 1, x1, y1, c);
        g.fill(x0, y0, x0 + 1, y1, c);
        g.fill(x1 - 1, y0, x1, y1, c);
    }

    /** Custom skin painted over the vanilla widgets after they are drawn. */
    private void skin(GuiGraphicsExtractor g) {
        for (GuiEventListener e : children()) {
            if (e instanceof EditBox box && box.isVisible()) {
                border(g, box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight(),
                        box.isFocused() ? C_GREEN : box.isHovered() ? C_LINE_HI : C_LINE);
                continue;
            }
            if (!(e instanceof Button b) || !b.visible) continue;
            String msg = b.getMessage().getString();
            // Buttons without a label keep their vanilla look.
            if (msg.isEmpty()) continue; // skip unlabeled buttons
            b.setAlpha(0.03F); // vanilla button drawn nearly transparent
            boolean accent = b == uploadButton;
            boolean hover = b.active && b.isHovered();
            int x = b.getX(), y = b.getY(), bw = b.getWidth(), bh = b.getHeight();
            int bg = !b.active ? 0xFF0A0D0A : accent ? (hover ? C_GREEN_HI : C_GREEN)
                    : hover ? C_CARD_HI : C_CARD;
            int edge = !b.active ? 0xFF1A2117 : accent ? bg : hover ? C_GREEN : C_LINE;
            g.fill(x, y, x + bw, y + bh, edge);
            g.fill(x + 1, y + 1, x + bw - 1, y + bh - 1, bg);
            // The shadow is left off the accent (upload) button.
            if (!accent) g.fill(x + 1, y + bh - 2, x + bw - 1, y + bh - 1, 0x50000000); // soft shadow
            int color = !b.active ? C_DIM : accent ? 0xFF071006
                    : hover ? C_GREEN_LT : C_TEXT;
            if (font.width(msg) > bw - 6) { // ellipsize long labels
                // At least one character stays before the ellipsis.
                while (msg.length() > 1 && font.width(msg + "…") > bw - 6)
                    msg = msg.substring(0, msg.length() - 1);
                msg = msg + "…";
            }
            g.text(font, Component.literal(msg), x + (bw - font.width(msg)) / 2,
                    y + (bh - 8) / 2, color, !accent);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
