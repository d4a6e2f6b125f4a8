// Stand-in for the game's left-button mouse event: the pointer and modifier bits (1 Shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
