/*
 * Stand-in for Minecraft's MutableComponent: a Component whose style withStyle changes in place.
 */
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        if (contents instanceof Literal literal) return literal.text();
        TranslatableContents translatable = (TranslatableContents) contents;
        StringBuilder text = new StringBuilder(translatable.getKey());
        for (Object arg : translatable.getArgs()) {
            text.append(' ').append(arg instanceof Component component ? component.getString() : arg);
        }
        return text.toString();
    }

    /** The contents of literal text. */
    record Literal(String text) implements ComponentContents {
    }
}
