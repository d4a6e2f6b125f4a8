// Stand-in for the game's text component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.resources.language.I18n;

public class MutableComponent implements Component {
    private final String text;
    // Null for plain text; else the translation arguments, and text is the key.
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    /** The given style's set fields win over this component's own. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        // Component arguments are flattened to plain strings before formatting, so their own
        // styles are lost, unlike the game, which keeps each argument as a styled part of the
        // text.
        Optional<T> result = consumer.accept(own, args == null ? text : I18n.get(text,
                Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray()));
        for (int i = 0; i < siblings.size() && result.isEmpty(); i++) result = siblings.get(i).visit(consumer, own);
        return result;
    }
}
