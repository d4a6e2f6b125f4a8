// Stand-in for the game's signed chat message; the host passes none.
package net.minecraft.network.chat;

/**
 * Empty here, unlike the game's record, which holds the signed body and signature.
 */
public final class PlayerChatMessage {
    private PlayerChatMessage() {
    }
}
