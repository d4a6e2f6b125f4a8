// Stand-in for the game's text colour (0xRRGGBB).
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    /**
     * Public here, unlike the game, which makes colours through TextColor.fromRgb.
     */
    public TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public int getValue() {
        return value;
    }
}
