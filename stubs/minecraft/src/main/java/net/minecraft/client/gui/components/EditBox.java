// Stand-in for the game's text box: a value with a caret and a selection anchor (the highlight),
// typing, Backspace, Delete, arrows, Home/End, Shift-select and Ctrl+A.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos, highlightPos;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        onValueChange();
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public int getCursorPosition() { return cursorPos; }
    public void setCursorPosition(int pos) { cursorPos = Math.max(0, Math.min(value.length(), pos)); }
    public void setHighlightPos(int pos) { highlightPos = Math.max(0, Math.min(value.length(), pos)); }
    public boolean isVisible() { return visible; }

    /** Moves the caret; without extending, the selection collapses onto it. */
    public void moveCursorTo(int pos, boolean extendSelection) {
        setCursorPosition(pos);
        if (!extendSelection) setHighlightPos(cursorPos);
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    /** Replaces the selection with the text, as far as the length limit allows. */
    private void insertText(String text) {
        int from = Math.min(cursorPos, highlightPos), to = Math.max(cursorPos, highlightPos);
        String fits = text.substring(0, Math.max(0, Math.min(text.length(), maxLength - value.length() + to - from)));
        value = value.substring(0, from) + fits + value.substring(to);
        cursorPos = highlightPos = from + fits.length();
        onValueChange();
    }

    private void deleteChars(int dir) {
        if (cursorPos == highlightPos) setHighlightPos(cursorPos + dir);
        insertText("");
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !isFocused()) return false;
        boolean shift = event.hasShiftDown();
        // Ctrl+C, Ctrl+X, Ctrl+V and Ctrl with an arrow or Backspace for whole words all fall to
        // the default branch here and are not handled, unlike the game's text box.
        switch (event.key()) {
            case 65 -> {
                if (!event.hasControlDown()) return false;
                moveCursorTo(value.length(), false);
                setHighlightPos(0);
            }
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursorTo(cursorPos + 1, shift);
            case 263 -> moveCursorTo(cursorPos - 1, shift);
            case 268 -> moveCursorTo(0, shift);
            case 269 -> moveCursorTo(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int c = event.codepoint();
        if (!visible || !isFocused() || c < 32 || c == 127 || c == 0xA7) return false;
        insertText(Character.toString(c));
        return true;
    }

    /** Puts the caret at the clicked char; Shift extends the selection. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int dx = (int) event.x() - getX() - 4, i = 0;
        while (i < value.length() && font.width(value.substring(0, i + 1)) <= dx) i++;
        moveCursorTo(i, event.hasShiftDown());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        boolean showHint = value.isEmpty() && !isFocused() && hint != null;
        graphics.text(font, showHint ? hint : Component.literal(value), getX() + 4, getY() + (getHeight() - 8) / 2,
                showHint ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
