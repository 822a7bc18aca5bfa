/*
 * Stand-in for Minecraft's OptionInstance: one option with its caption, its value, how the value
 * reads as text, and what runs when the value changes. set() keeps a new value and calls the
 * update callback; the options file is written by Options.save().
 */
package net.minecraft.client;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final Component caption;
    private final Function<T, Component> toString;
    private final Consumer<T> onValueUpdate;
    private final T initialValue;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> captionToString, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = value -> captionToString.toString(caption, value);
        this.initialValue = initialValue;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue) {
        return createBoolean(captionKey, initialValue, value -> {
        });
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, noTooltip(),
                (caption, value) -> Component.translatable(value ? "options.on" : "options.off"), initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public T get() {
        return value;
    }

    public void set(T next) {
        if (next == null || next.equals(value)) return;
        value = next;
        onValueUpdate.accept(next);
    }

    public Component caption() {
        return caption;
    }

    public Component label() {
        return toString.apply(value);
    }

    T initialValue() {
        return initialValue;
    }

    @Override
    public String toString() {
        return caption.getString();
    }

    public interface TooltipSupplier<T> {
        Object apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }
}
