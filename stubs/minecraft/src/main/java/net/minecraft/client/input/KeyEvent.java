// Stand-in for the game's key press: a GLFW key code and modifier bits (1 Shift, 2 Control).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }
}
