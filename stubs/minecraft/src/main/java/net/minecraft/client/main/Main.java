// Stand-in for the game's start. It loads the mods and calls their client entrypoints, fires the
// client command registration, then plays the player's input lines from stdin (listed in the
// README) and prints what the player would see. After each line the queued tasks run and the open
// screen is drawn, as a frame would. End of input quits.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class Main {
    // GLFW key codes from 256 on, in order.
    private static final List<String> KEYS = List.of("escape", "enter", "tab", "backspace", "insert", "delete",
            "right", "left", "down", "up", "pageup", "pagedown", "home", "end");
    private static final Map<String, Integer> COLORS = Map.ofEntries(Map.entry("black", 0x000000),
            Map.entry("dark_blue", 0x0000AA), Map.entry("dark_green", 0x00AA00), Map.entry("dark_aqua", 0x00AAAA),
            Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA), Map.entry("gold", 0xFFAA00),
            Map.entry("gray", 0xAAAAAA), Map.entry("dark_gray", 0x555555), Map.entry("blue", 0x5555FF),
            Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF), Map.entry("red", 0xFF5555),
            Map.entry("light_purple", 0xFF55FF), Map.entry("yellow", 0xFFFF55), Map.entry("white", 0xFFFFFF));
    private static final Minecraft MC = Minecraft.getInstance();
    private static int mouseX = -1, mouseY = -1;

    private Main() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The command registry access is passed as null here, where Fabric API supplies one from
        // the connected world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        FabricClientCommandSource source = new FabricClientCommandSource() {
            public void sendFeedback(Component message) { MC.gui.getChat().addMessage(message); }
            public void sendError(Component message) { MC.gui.getChat().addMessage(message); }
            public Minecraft getClient() { return MC; }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) {
                try {
                    dispatcher.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    source.sendError(Component.literal(e.getMessage()));
                }
            } else {
                play(line);
            }
            MC.runTasks();
            if (MC.screen != null) MC.screen.extractRenderState(new GuiGraphicsExtractor(), mouseX, mouseY, 0);
        }
    }

    private static void play(String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        Screen screen = MC.screen;
        switch (words[0]) {
            case "" -> {
            }
            case "chat" -> {
                Component message = text(arg);
                // No signed message, sender profile or message-type parameters exist here, so all
                // three are null, unlike chat the game receives from a server.
                ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, null, null, Instant.now());
                // The message is always shown: the events Fabric API fires to let a mod hide or
                // change an incoming message first are not fired here.
                MC.gui.getChat().addMessage(message);
            }
            case "system" -> {
                Component message = text(arg);
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
                MC.gui.getChat().addMessage(message);
            }
            case "type" -> arg.codePoints().forEach(c -> {
                if (screen != null) screen.charTyped(new CharacterEvent(c));
            });
            case "key" -> {
                if (screen != null) screen.keyPressed(key(arg));
            }
            case "click", "drag" -> pointer(screen, words[0].equals("drag"), arg);
            case "scroll" -> {
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(arg));
            }
            case "tick" -> {
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) MC.tick();
            }
            case "wait" -> {
                Thread.sleep(Long.parseLong(arg));
                MC.tick();
            }
            case "show" -> {
                if (screen == null) {
                    System.out.println("[no screen]");
                    return;
                }
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                screen.extractRenderState(graphics, mouseX, mouseY, 0);
                graphics.texts().forEach(t -> System.out.println(t.y() + " " + t.x() + " " + t.text()));
            }
            case "size" -> MC.resize(Integer.parseInt(arg.split(" ")[0]), Integer.parseInt(arg.split(" ")[1]));
            case "clipboard" -> System.out.println(MC.keyboardHandler.getClipboard());
            default -> System.out.println("[unknown input] " + line);
        }
    }

    /** A key name such as "enter", "f" or "ctrl+shift+left". */
    private static KeyEvent key(String name) {
        int modifiers = 0;
        for (; name.startsWith("ctrl+") || name.startsWith("shift+"); name = name.substring(name.indexOf('+') + 1)) {
            modifiers |= name.startsWith("ctrl+") ? 2 : 1;
        }
        return new KeyEvent(name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : 256 + KEYS.indexOf(name), modifiers);
    }

    /** "click LABEL" presses the widget's middle; "drag LABEL A B" presses A px from its left and drags to B. */
    private static void pointer(Screen screen, boolean drag, String arg) {
        int last = arg.lastIndexOf(' '), before = arg.lastIndexOf(' ', last - 1);
        String label = drag ? arg.substring(0, before) : arg;
        AbstractWidget widget = screen == null ? null : screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElse(null);
        if (widget == null) {
            System.out.println("[no widget " + label + "]");
            return;
        }
        mouseX = widget.getX() + (drag ? Integer.parseInt(arg.substring(before + 1, last)) : widget.getWidth() / 2);
        mouseY = widget.getY() + widget.getHeight() / 2;
        screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
        if (drag) {
            int to = widget.getX() + Integer.parseInt(arg.substring(last + 1));
            screen.mouseDragged(new MouseButtonEvent(to, mouseY, 0), to - mouseX, 0);
            mouseX = to;
        }
        screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0));
    }

    /** Plain text, or a JSON text component with its colour, styles and extra parts. */
    private static Component text(String s) {
        try {
            if (s.startsWith("{")) return component(JsonParser.parseString(s));
        } catch (RuntimeException e) {
            // Not a readable component: it shows as typed.
        }
        return Component.literal(s);
    }

    private static Component component(JsonElement json) {
        if (!json.isJsonObject()) return Component.literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        Style style = Style.EMPTY;
        if (o.has("color")) {
            String c = o.get("color").getAsString();
            style = style.withColor(c.startsWith("#") ? Integer.parseInt(c.substring(1), 16) : COLORS.get(c));
        }
        if (o.has("bold")) style = style.withBold(o.get("bold").getAsBoolean());
        if (o.has("italic")) style = style.withItalic(o.get("italic").getAsBoolean());
        if (o.has("underlined")) style = style.withUnderlined(o.get("underlined").getAsBoolean());
        if (o.has("strikethrough")) style = style.withStrikethrough(o.get("strikethrough").getAsBoolean());
        if (o.has("obfuscated")) style = style.withObfuscated(o.get("obfuscated").getAsBoolean());
        MutableComponent c = Component.literal(o.has("text") ? o.get("text").getAsString() : "").withStyle(style);
        if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> c.append(component(e)));
        return c;
    }
}
