// Stand-in for the game's "open this link?" screen: Open (the browser is a printed line), Copy
// and Cancel, each going back to the screen it came from.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen last;
    private final String url;

    private ConfirmLinkScreen(Screen last, String url) {
        // The game instead shows a translated confirmation question and, for untrusted links, a
        // warning; this stub has one fixed English title.
        super(Component.literal("Open this link?"));
        this.last = last;
        this.url = url;
    }

    public static void confirmLinkNow(Screen last, String url) {
        last.minecraft.setScreen(new ConfirmLinkScreen(last, url));
    }

    @Override
    protected void init() {
        int y = height / 2 + 10;
        addRenderableWidget(Button.builder(Component.literal("Open"), b -> {
            System.out.println("[browser] " + url);
            onClose();
        }).bounds(width / 2 - 155, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Copy"), b -> {
            minecraft.keyboardHandler.setClipboard(url);
            onClose();
        }).bounds(width / 2 - 50, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(width / 2 + 55, y, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.text(font, title, (width - font.width(title)) / 2, height / 2 - 30, 0xFFFFFFFF, true);
        graphics.text(font, Component.literal(url), (width - font.width(url)) / 2, height / 2 - 15, 0xFFAAAAAA, true);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(last);
    }
}
