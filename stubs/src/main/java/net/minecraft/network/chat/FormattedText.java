/*
 * Stand-in for Minecraft's FormattedText: text that can be read as a plain string.
 */
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();

    /** Hands each piece of text with its style to the consumer until it answers. */
    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, getString());
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }

    static FormattedText of(String text) {
        return () -> text;
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return () -> {
            StringBuilder text = new StringBuilder();
            parts.forEach(part -> text.append(part.getString()));
            return text.toString();
        };
    }
}
