/*
 * Holds the drawing helpers the mod's screens share: a translation shortcut, a framed panel, a
 * skin pass that repaints a screen's buttons and edit boxes, and two gradient routines. Both
 * gradients rely on blend, which maps a position t from 0 to 1 onto a list of RGB stops and
 * interpolates each channel linearly between the two stops around it. skin paints over widgets
 * that are already drawn and takes hover from the mouse position it is given, so it belongs after
 * the screen's own render each frame.
 */
package ru.rentato.hexgen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Shared look of the mod's screens. */
public final class HexUi {
    /** The mod's colours, which titles run through. */
    private static final int[] BRAND = {0xFF8800, 0xFF3D7F, 0x8A5CFF, 0x3DC8FF};
    /**
     * ARGB values: the leading FF makes the edges opaque, while the body's F0 alpha leaves it
     * slightly see-through.
     */
    private static final int C_EDGE = 0xFF3A3A48, C_EDGE_HI = 0xFF8A5CFF, C_BODY = 0xF0121218;

    private HexUi() {
    }

    public static String tr(final String key, final Object... args) {
        // Keys get the "hexgen." prefix, so tr("preset.default", 3) looks up
        // "hexgen.preset.default" with 3 as its argument.
        return I18n.get("hexgen." + key, args);
    }

    public static void drawPanel(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h) {
        // The outer fill reaches 8 px past the content sideways and 6 px vertically, in the edge
        // colour. The inner fill is 1 px smaller on each side, which leaves a 1 px border around a
        // 7 by 5 margin.
        g.fill(x - 8, y - 6, x + w + 8, y + h + 6, C_EDGE);
        g.fill(x - 7, y - 5, x + w + 7, y + h + 5, C_BODY);
    }

    /** Flat buttons and outlined text boxes, painted over the vanilla widgets. */
    public static void skin(final Screen screen, final GuiGraphicsExtractor g, final int mouseX, final int mouseY) {
        final Font font = Minecraft.getInstance().font;
        for (final GuiEventListener e : screen.children()) {
            // A focused text box gets the highlight outline and an unfocused one the plain edge
            // colour. Only the border is drawn, so the box's own text stays as rendered.
            if (e instanceof EditBox box && box.isVisible()) {
                outline(g, box.getX(), box.getY(), box.getWidth(), box.getHeight(), box.isFocused() ? C_EDGE_HI : C_EDGE);
            } else if (e instanceof Button b && b.visible) {
                // Hover needs an active button and the mouse inside its bounds, with the right and
                // bottom edges excluded, so a disabled button never lights up.
                final boolean hover = b.active && mouseX >= b.getX() && mouseX < b.getX() + b.getWidth()
                        && mouseY >= b.getY() && mouseY < b.getY() + b.getHeight();
                // A near-zero alpha makes the button itself draw almost invisibly on the frames
                // that follow, so only this flat skin shows.
                b.setAlpha(0.03F);
                g.fill(b.getX(), b.getY(), b.getX() + b.getWidth(), b.getY() + b.getHeight(), hover ? 0xFF2A2438 : 0xFF1A1A22);
                outline(g, b.getX(), b.getY(), b.getWidth(), b.getHeight(), hover ? C_EDGE_HI : C_EDGE);
                final Component label = b.getMessage();
                // Centred by hand: horizontally by the label's width, and vertically assuming an 8
                // px line. On a 20 px tall button the text sits 6 px down.
                g.text(font, label, b.getX() + (b.getWidth() - font.width(label)) / 2, b.getY() + (b.getHeight() - 8) / 2,
                        b.active ? 0xFFF0F0F0 : 0xFF6A6A78, false);
            }
        }
    }

    private static void outline(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h, final int c) {
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    /** The text in bold, its chars running through the mod's colours. */
    public static Component gradientTitle(final String text) {
        final MutableComponent title = Component.empty();
        // Works on code points, so a character outside the BMP, such as an emoji, gets one colour
        // instead of splitting into surrogate halves.
        final int[] cps = text.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            // The first char gets t 0 and the last gets t 1. A one-char title gets t 0, the first
            // brand colour, which also avoids dividing by zero.
            final float t = cps.length > 1 ? (float) i / (cps.length - 1) : 0;
            title.append(Component.literal(Character.toString(cps[i]))
                    .withStyle(Style.EMPTY.withColor(blend(BRAND, t)).withBold(true)));
        }
        return title;
    }

    /** A bar blending the hex colours ("#ff8800") from left to right. */
    public static void drawGradient(final GuiGraphicsExtractor g, final int x, final int y, final int w, final int h,
                                    final List<String> colors) {
        // Each entry must be "#" plus hex digits: substring(1) drops the "#", and a malformed
        // entry throws NumberFormatException.
        final int[] rgb = colors.stream().mapToInt(c -> Integer.parseInt(c.substring(1), 16)).toArray();
        for (int i = 0; i < w; i++) {
            // Draws one 1 px column per x, with t running from 0 at the left edge to 1 at the
            // right. OR-ing in 0xFF000000 makes the blended RGB opaque.
            g.fill(x + i, y, x + i + 1, y + h, 0xFF000000 | blend(rgb, w > 1 ? (float) i / (w - 1) : 0));
        }
    }

    /** The colour at t (0..1) along the stops. */
    private static int blend(final int[] stops, final float t) {
        if (stops.length == 1) return stops[0];
        // pos picks the segment. With 4 stops and t 0.5, pos is 1.5, so i is 1 and f is 0.5:
        // halfway between the second and third stops.
        final float pos = t * (stops.length - 1);
        // The min keeps t 1 on the last segment with f 1, instead of reading one stop past the
        // end.
        final int i = Math.min((int) pos, stops.length - 2);
        final float f = pos - i;
        int out = 0;
        // Blue, green and red are interpolated as separate 8-bit channels and rounded, and no
        // alpha bits are set. For example, 0xFF8800 to 0xFF3D7F at f 0.5 gives red 0xFF, green
        // round(136 - 37.5) = 99 (0x63) and blue round(63.5) = 64 (0x40), so 0xFF6340.
        for (int shift = 0; shift <= 16; shift += 8) {
            final int a = stops[i] >> shift & 0xFF, b = stops[i + 1] >> shift & 0xFF;
            out |= Math.round(a + (b - a) * f) << shift;
        }
        return out;
    }
}
