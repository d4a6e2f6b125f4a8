/*
 * Registers /fslog view with an optional count and turns upload outcomes into text. Both command
 * forms open a LogViewScreen for that many newest messages, and the bare form asks for CAPACITY.
 * reason maps a LogUpload.Result's error to display text, and announce posts the final outcome
 * into chat.
 */
package ru.rentato.hexgen.fslog;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/** /fslog view [count], and the chat lines about an upload. */
public final class LogCommand {
    private LogCommand() {
    }

    static void register() {
        // Brigadier enforces 1..CAPACITY on count, so 0 is refused with its own error before open
        // runs.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> dispatcher.register(
                ClientCommandManager.literal("fslog").then(ClientCommandManager.literal("view")
                        .executes(c -> open(ChatBuffer.CAPACITY))
                        .then(ClientCommandManager.argument("count", IntegerArgumentType.integer(1, ChatBuffer.CAPACITY))
                                .executes(c -> open(IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int open(int count) {
        Minecraft mc = Minecraft.getInstance();
        // Deferred to the next frame, after the chat screen that ran the command has closed.
        mc.execute(() -> mc.setScreen(new LogViewScreen(count)));
        return 1;
    }

    /** Why an upload failed, as shown after "failed". */
    static String reason(LogUpload.Result r) {
        // Only "network" and "server" are translated by key; "network" becomes
        // fslog.reason.network.
        if ("network".equals(r.error()) || "server".equals(r.error())) return I18n.get("fslog.reason." + r.error());
        // Any other error with a positive wait is shown as a retry delay: wait 12 gives
        // fslog.reason.wait filled with 12.
        if (r.waitSec() > 0) return I18n.get("fslog.reason.wait", r.waitSec());
        // Otherwise the server's error string is shown raw, such as "empty".
        return r.error();
    }

    /** Puts an upload's result in chat, for a viewer that was closed before it came. */
    static void announce(LogUpload.Result r, int n) {
        // On success, fslog.done is shown with the count, then a space and the link as plain text.
        // On failure, fslog.failed is shown with the reason.
        Minecraft.getInstance().gui.getChat().addMessage(r.url() != null
                ? Component.translatable("fslog.done", n).append(" ").append(r.url())
                : Component.translatable("fslog.failed", reason(r)));
    }
}
