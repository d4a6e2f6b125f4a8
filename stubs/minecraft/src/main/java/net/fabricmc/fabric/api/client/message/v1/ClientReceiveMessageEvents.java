// Stand-in for Fabric API's client message events: a player's chat message, and a system (game)
// message, which may be an action-bar overlay.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

/**
 * Only CHAT and GAME exist here; Fabric also has ALLOW_CHAT, ALLOW_GAME, MODIFY_GAME,
 * CHAT_CANCELED and GAME_CANCELED, which can block or change a message first.
 */
public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = EventFactory.createArrayBacked(Chat.class,
            listeners -> (message, signed, sender, params, time) -> {
                for (Chat l : listeners) l.onReceiveChatMessage(message, signed, sender, params, time);
            });
    public static final Event<Game> GAME = EventFactory.createArrayBacked(Game.class,
            listeners -> (message, overlay) -> {
                for (Game l : listeners) l.onReceiveGameMessage(message, overlay);
            });

    private ClientReceiveMessageEvents() {
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, PlayerChatMessage signedMessage, GameProfile sender,
                                  ChatType.Bound params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
