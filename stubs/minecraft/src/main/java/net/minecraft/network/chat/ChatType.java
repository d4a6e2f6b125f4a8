// Stand-in for the game's chat type; only its bound form appears in the chat event.
package net.minecraft.network.chat;

/**
 * Empty here, unlike the game's chat type, which carries chat and narration decorations.
 */
public final class ChatType {
    private ChatType() {
    }

    public static final class Bound {
        private Bound() {
        }
    }
}
