/*
 * Declares the client command /fslog view and builds the text for upload outcomes. Its optional
 * count picks how many of the newest buffered messages a LogViewScreen shows, defaulting to
 * CAPACITY. open passes the new screen to method_1507 inside a task given to mc.execute rather
 * than at once. reason turns a failed LogUpload.Result into a short explanation, and announce adds
 * the link or the failure reason to chat for uploads that end after their viewer closed.
 */
package ru.rentato.hexgen.fslog;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/** /fslog view [count], and the chat lines about an upload. */
public final class LogCommand {
    private LogCommand() {
    }

    static void register() {
        // Counts outside 1..CAPACITY are refused by Brigadier with its own message, so open always
        // gets a value in range.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> dispatcher.register(
                ClientCommandManager.literal("fslog").then(ClientCommandManager.literal("view")
                        .executes(c -> open(ChatBuffer.CAPACITY))
                        .then(ClientCommandManager.argument("count", IntegerArgumentType.integer(1, ChatBuffer.CAPACITY))
                                .executes(c -> open(IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int open(int count) {
        class_310 mc = class_310.method_1551();
        // Deferred to the next frame, after the chat screen that ran the command has closed.
        mc.execute(() -> mc.method_1507(new LogViewScreen(count)));
        return 1;
    }

    /** Why an upload failed, as shown after "failed". */
    static String reason(LogUpload.Result r) {
        // "network" and "server" are looked up under "fslog.reason." plus the code, through
        // class_1074.method_4662.
        if ("network".equals(r.error()) || "server".equals(r.error())) return class_1074.method_4662("fslog.reason." + r.error());
        // Any other error with a positive wait uses the fslog.reason.wait key with the seconds as
        // its argument, such as 12.
        if (r.waitSec() > 0) return class_1074.method_4662("fslog.reason.wait", r.waitSec());
        // Otherwise the raw error code is the text; a null error with no wait returns null.
        return r.error();
    }

    /** Puts an upload's result in chat, for a viewer that was closed before it came. */
    static void announce(LogUpload.Result r, int n) {
        // A non-null url selects the fslog.done message with n, followed by " " and the url.
        // Otherwise fslog.failed takes reason(r) as its argument.
        class_310.method_1551().field_1705.method_1743().method_1812(r.url() != null
                ? class_2561.method_43469("fslog.done", n).method_27693(" ").method_27693(r.url())
                : class_2561.method_43469("fslog.failed", reason(r)));
    }
}
