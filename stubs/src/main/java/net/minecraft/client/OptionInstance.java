/*
 * Stand-in for Minecraft's OptionInstance: one option with its caption, its value, the set of
 * values it takes, how a value reads as text, and what runs when the value changes. set() keeps a
 * valid new value and calls the update callback; the options file is written by Options.save().
 */
package net.minecraft.client;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    public static final Enum<Boolean> BOOLEAN_VALUES = new Enum<>(List.of(Boolean.TRUE, Boolean.FALSE), null);
    private final Component caption;
    final Function<T, Component> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> captionToString, ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = value -> captionToString.toString(caption, value);
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue) {
        return createBoolean(captionKey, initialValue, value -> {
        });
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, noTooltip(),
                (caption, value) -> Component.translatable(value ? "options.on" : "options.off"), BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public T get() {
        return value;
    }

    public void set(T next) {
        Optional<T> valid = values.validateValue(next);
        if (valid.isEmpty() || valid.get().equals(value)) return;
        value = valid.get();
        onValueUpdate.accept(value);
    }

    public ValueSet<T> values() {
        return values;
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

    public interface ValueSet<T> {
        Optional<T> validateValue(T value);
    }

    public interface CycleableValueSet<T> extends ValueSet<T> {
        CycleButton.ValueListSupplier<T> valueListSupplier();
    }

    public interface SliderableValueSet<T> extends ValueSet<T> {
        double toSliderValue(T value);

        T fromSliderValue(double slider);
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements CycleableValueSet<T> {
        @Override
        public Optional<T> validateValue(T value) {
            return values.contains(value) ? Optional.of(value) : Optional.empty();
        }

        @Override
        public CycleButton.ValueListSupplier<T> valueListSupplier() {
            return CycleButton.ValueListSupplier.create(values);
        }
    }

    public record IntRange(int minInclusive, int maxInclusive) implements SliderableValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }

        @Override
        public double toSliderValue(Integer value) {
            return maxInclusive == minInclusive ? 0.0 : (value - minInclusive) / (double) (maxInclusive - minInclusive);
        }

        @Override
        public Integer fromSliderValue(double slider) {
            return (int) Math.round(minInclusive + slider * (maxInclusive - minInclusive));
        }
    }
}
