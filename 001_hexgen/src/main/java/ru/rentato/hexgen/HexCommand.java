/*
 * Registers two client-side chat commands that both end by opening NamePresetScreen. save checks
 * and normalises a space-separated list of hex colours, then opens the screen to name a new
 * preset. rename looks up an existing preset in HexConfig.USER_PRESETS and opens the screen filled
 * in with it. The screen is built with the then-current screen as its parent, and it reports the
 * chosen name back through a callback that prints a translated chat line.
 */
package ru.rentato.hexgen;

import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** /hexgen save COLOR... and /hexgen rename NAME, which open {@link NamePresetScreen}. */
public final class HexCommand {
    /**
     * Used with matches(), so it must cover the whole token: exactly six hex digits with at most
     * one leading #. "#FF8800" and "ff8800" pass; "#fff" and "##ff8800" fail.
     */
    private static final Pattern HEX = Pattern.compile("#?[0-9a-fA-F]{6}");

    private HexCommand() {
    }

    public static void register() {
        // Both arguments are greedy, so everything after the literal, spaces included, arrives as
        // one string and each command splits it itself. Each handler returns 1 on success and 0
        // after an error message.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> dispatcher.register(
                ClientCommandManager.literal("hexgen")
                        .then(ClientCommandManager.literal("save").then(ClientCommandManager
                                .argument("colors", StringArgumentType.greedyString()).executes(HexCommand::save)))
                        .then(ClientCommandManager.literal("rename").then(ClientCommandManager
                                .argument("name", StringArgumentType.greedyString()).executes(HexCommand::rename)))));
    }

    private static int save(final CommandContext<FabricClientCommandSource> c) {
        // Stripped first, because a leading blank would otherwise give an empty first token that
        // fails the pattern.
        final String[] colors = StringArgumentType.getString(c, "colors").strip().split("\\s+");
        for (int i = 0; i < colors.length; i++) {
            // The first bad token aborts the whole command, so no screen opens and nothing is
            // saved. For example, "#ff8800 red" reports "red".
            if (!HEX.matcher(colors[i]).matches()) return error(c, "command.bad_color", colors[i]);
            // Normalised in place to "#" plus lower case: "FF8800" becomes "#ff8800", the form
            // HexConfig stores. The lambda below captures this same array, so it sees the
            // normalised values.
            colors[i] = "#" + colors[i].replace("#", "").toLowerCase(Locale.ROOT);
        }
        // The callback receives the name the screen settled on and passes it as the feedback
        // argument.
        open(c, parent -> new NamePresetScreen(parent, colors, name -> feedback(c, "command.saved", name)));
        return 1;
    }

    private static int rename(final CommandContext<FabricClientCommandSource> c) {
        final String name = StringArgumentType.getString(c, "name").strip();
        // The lookup is exact and case-sensitive on the stripped name, and the stored array itself
        // goes to the screen.
        final String[] colors = HexConfig.USER_PRESETS.get(name);
        if (colors == null) return error(c, "command.unknown", name);
        // The current name fills both String parameters of the constructor, and the callback
        // reports the new name, to.
        open(c, parent -> new NamePresetScreen(parent, colors, name, name, to -> feedback(c, "command.renamed", to)));
        return 1;
    }

    /** Opens the screen over the current one on the next frame, after the chat screen has closed. */
    private static void open(final CommandContext<FabricClientCommandSource> c,
                             final Function<Screen, NamePresetScreen> screen) {
        final Minecraft mc = c.getSource().getClient();
        // mc.screen is read inside the task, so the parent is whichever screen is showing when the
        // task runs, not when the command was typed.
        mc.execute(() -> mc.setScreen(screen.apply(mc.screen)));
    }

    private static void feedback(final CommandContext<FabricClientCommandSource> c, final String key, final String arg) {
        c.getSource().sendFeedback(Component.literal(HexUi.tr(key, arg)));
    }

    private static int error(final CommandContext<FabricClientCommandSource> c, final String key, final String arg) {
        c.getSource().sendError(Component.literal(HexUi.tr(key, arg)));
        // 0 tells Brigadier the command failed; the error line is already in chat by then.
        return 0;
    }
}
