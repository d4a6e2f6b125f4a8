// Stand-in for the game's renderer front: nothing is drawn; each visible text draw is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public record Text(int y, int x, String text) {
    }

    private final List<Text> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        text.accept((i, style, c) -> {
            sb.appendCodePoint(c);
            return true;
        });
        record(sb.toString(), x, y, color);
    }

    private void record(String text, int x, int y, int color) {
        // Text under a tenth of full opacity can't be seen, so it isn't recorded.
        if ((color >>> 24) >= 0x1A) texts.add(new Text(y, x, text));
    }

    /** The recorded texts, top to bottom and left to right. */
    public List<Text> texts() {
        return texts.stream().sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x)).toList();
    }
}
