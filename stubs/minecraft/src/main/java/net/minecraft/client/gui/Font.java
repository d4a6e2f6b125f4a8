// Stand-in for the game's font: every char is 6 px wide; lines wrap at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Wraps at the last space that fits, or mid-word when none does; each char keeps its style. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        text.visit((style, s) -> {
            chars.append(s);
            s.chars().forEach(c -> styles.add(style));
            return Optional.empty();
        }, Style.EMPTY);
        // A newline is an ordinary 6 px char here; the game's splitter starts a new line at it.
        int perLine = Math.max(1, maxWidth / 6);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int start = 0; start < chars.length(); ) {
            int end = Math.min(chars.length(), start + perLine);
            int space = chars.lastIndexOf(" ", end);
            if (end < chars.length() && space > start) end = space;
            String line = chars.substring(start, end);
            List<Style> lineStyles = styles.subList(start, end);
            lines.add(sink -> {
                for (int i = 0; i < line.length(); i++) if (!sink.accept(i, lineStyles.get(i), line.charAt(i))) return false;
                return true;
            });
            start = end < chars.length() && chars.charAt(end) == ' ' ? end + 1 : end;
        }
        return lines;
    }
}
