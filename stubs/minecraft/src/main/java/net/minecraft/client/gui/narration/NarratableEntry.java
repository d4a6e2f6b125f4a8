// Stand-in for the game's narration marker of widgets; there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
