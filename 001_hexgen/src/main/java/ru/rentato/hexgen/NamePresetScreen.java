/*
 * Shows a small centered dialog where the player names a palette, either saving the given colors
 * as a new preset or renaming an existing one. The edit box responder keeps the typed name in sync
 * and re-checks the Save button on each edit, while rendering re-checks the same name to choose a
 * warning line. Save, or Enter, strips the name, writes it through HexConfig, returns to the
 * parent screen and then passes the stripped name to the callback.
 */
package ru.rentato.hexgen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Naming a saved palette: type the preset name, then Save stores it as a preset. */
public class NamePresetScreen extends Screen {
    /**
     * Panel size in pixels; every widget and text row is placed relative to left and top, which
     * init derives from it.
     */
    private static final int W = 240, H = 96;
    private static final int MAX_NAME = 24;

    private final Screen parent;
    private final String[] colors;
    private final Consumer<String> saved;
    // Non-null = renaming this existing preset instead of saving a new one.
    private final String renaming;
    /**
     * Raw text of the edit box, not stripped; each check strips it first.
     */
    private String name;
    private EditBox nameBox;
    private Button saveButton;
    private int left, top;

    /** Saving the current colors as a new preset under the next default name. */
    public NamePresetScreen(final Screen parent, final String[] colors,
                            final Consumer<String> saved) {
        this(parent, colors, HexConfig.nextPresetName(), null, saved);
    }

    public NamePresetScreen(final Screen parent, final String[] colors,
                            final String initialName, final String renaming,
                            final Consumer<String> saved) {
        super(Component.literal(HexUi.tr("name.title")));
        this.parent = parent;
        this.colors = colors;
        this.saved = saved;
        this.renaming = renaming;
        this.name = initialName;
    }

    /**
     * Keeping the preset's own name is allowed: renaming "Sunset" to "Sunset" finds a preset, but
     * n equals renaming, so the result is false.
     */
    private boolean taken(final String n) {
        return HexConfig.hasPreset(n) && !n.equals(renaming);
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        // Clamps the panel to at least 8 pixels from the top; with height 80, (80 - 96) / 2 gives
        // -8, so top becomes 8.
        top = Math.max(8, (height - H) / 2);

        this.nameBox = new SelectableEditBox(font, left, top + 30, W, 18, Component.literal(HexUi.tr("name.field")));
        this.nameBox.setMaxLength(MAX_NAME);
        this.nameBox.setValue(name);
        this.nameBox.setResponder(v -> { name = v; updateSaveButton(); });
        addRenderableWidget(this.nameBox);
        setInitialFocus(this.nameBox);
        // Cursor at the end with the highlight anchored at 0 selects the whole initial name, so
        // the first keystroke replaces it.
        this.nameBox.setCursorPosition(name.length());
        this.nameBox.setHighlightPos(0);

        final int bw = 118;
        saveButton = Button.builder(Component.literal(HexUi.tr("name.save")),
                b -> save()).bounds(left, top + H - 20, bw, 20).build();
        addRenderableWidget(saveButton);
        addRenderableWidget(Button.builder(Component.literal(HexUi.tr("cancel")),
                b -> onClose()).bounds(left + bw + 4, top + H - 20, bw, 20).build());
        updateSaveButton();
    }

    private void updateSaveButton() {
        // Guards calls made before init has built the button.
        if (saveButton == null) return;
        final String n = name.strip();
        if (renaming != null) {
            // An empty name or one taken by another preset blocks the rename.
            saveButton.active = !n.isEmpty() && !taken(n);
            saveButton.setMessage(Component.literal(HexUi.tr("name.rename")));
            return;
        }
        // A new save is only blocked by an empty name; an existing name switches the label to
        // replace instead.
        saveButton.active = !n.isEmpty();
        saveButton.setMessage(Component.literal(HexConfig.hasPreset(n)
                ? HexUi.tr("name.replace") : HexUi.tr("name.save")));
    }

    private void save() {
        final String n = name.strip();
        if (n.isEmpty()) return;
        if (renaming != null) {
            // A refused rename leaves the dialog open and skips the callback.
            if (!HexConfig.renamePreset(renaming, n)) return;   // refused
        } else {
            HexConfig.addPreset(n, colors);
        }
        // The parent screen is restored before the callback runs, so the callback sees the parent
        // as the current screen.
        onClose();
        saved.accept(n);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        final int k = event.key();
        // Enter or numpad Enter saves.
        if (k == GLFW.GLFW_KEY_ENTER || k == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        // Every other key falls through to the default Screen handling.
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float delta) {
        // The panel is drawn before the widgets so they paint over it.
        HexUi.drawPanel(g, left, top, W, H);
        super.extractRenderState(g, mouseX, mouseY, delta);
        HexUi.skin(this, g, mouseX, mouseY);

        final Component t = HexUi.gradientTitle(renaming != null
                ? HexUi.tr("name.title_rename") : HexUi.tr("name.title_save"));
        g.text(font, t, (width - font.width(t)) / 2, top + 1, 0xFFFFFFFF, true);
        g.text(font, Component.literal(HexUi.tr("name.label")), left, top + 19, 0xFFA0A0A0, false);

        HexUi.drawGradient(g, left, top + 54, W, 6, List.of(colors));

        // Only one hint line is drawn: a red taken warning when renaming, otherwise a yellow
        // replace warning, otherwise the preset limit note once USER_PRESETS has reached
        // MAX_PRESETS.
        if (renaming != null) {
            if (taken(name.strip())) {
                g.text(font, Component.literal(HexUi.tr("name.taken")), left, top + 64, 0xFFFF5555, false);
            }
        } else if (HexConfig.hasPreset(name.strip())) {
            g.text(font, Component.literal(HexUi.tr("name.will_replace")), left, top + 64, 0xFFFFD24D, false);
        } else if (HexConfig.USER_PRESETS.size() >= HexConfig.MAX_PRESETS) {
            g.text(font, Component.literal(HexUi.tr("name.limit", HexConfig.MAX_PRESETS)), left, top + 64, 0xFFFFD24D, false);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
