/*
 * A text box that turns a mouse drag into a selection by replaying each drag position as a click
 * with Shift held.
 */
package ru.rentato.hexgen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A text box where a mouse drag selects text, anchored where the press began. */
public class SelectableEditBox extends EditBox {
    public SelectableEditBox(final Font font, final int x, final int y, final int w, final int h, final Component name) {
        super(font, x, y, w, h, name);
    }

    /** The press placed the caret and the anchor; dragging moves the caret as a Shift-click would. */
    @Override
    protected void onDrag(final MouseButtonEvent event, final double dragX, final double dragY) {
        // GLFW_MOD_SHIFT in the modifiers makes the click extend the selection from the anchor
        // instead of moving it. The drag deltas are ignored; only the current position counts.
        onClick(new MouseButtonEvent(event.x(), event.y(), GLFW.GLFW_MOD_SHIFT), false);
    }
}
