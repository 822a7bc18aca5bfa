/*
 * Stand-in for Minecraft's OptionInstance: one option with its caption, its value, the set of
 * values it takes (with the codec that writes a value to options.txt), how a value reads as text,
 * and what runs when the value changes. set() keeps a valid new value and calls the update
 * callback. createButton makes the option's widget: a cycle button for a list of values, a slider
 * for a range; either sets the option, saves the options and tells the caller.
 */
package net.minecraft.client;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    public static final Enum<Boolean> BOOLEAN_VALUES = new Enum<>(List.of(Boolean.TRUE, Boolean.FALSE),
            Codec.of(String::valueOf, Boolean::parseBoolean));
    public static final CaptionBasedToString<Boolean> BOOLEAN_TO_STRING =
            (caption, value) -> Component.translatable(value ? "options.on" : "options.off");
    private final TooltipSupplier<T> tooltip;
    final Function<T, Component> toString;
    private final ValueSet<T> values;
    private final Codec<T> codec;
    private final Consumer<T> onValueUpdate;
    final Component caption;
    T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> captionToString, ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this(captionKey, tooltip, captionToString, values, values.codec(), initialValue, onValueUpdate);
    }

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> captionToString, ValueSet<T> values, Codec<T> codec, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = value -> captionToString.toString(caption, value);
        this.values = values;
        this.codec = codec;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue) {
        return createBoolean(captionKey, initialValue, value -> {
        });
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return createBoolean(captionKey, noTooltip(), BOOLEAN_TO_STRING, initialValue, onValueUpdate);
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip, CaptionBasedToString<Boolean> captionToString, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip, captionToString, BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public AbstractWidget createButton(Options options) {
        return createButton(options, 0, 0, 150);
    }

    public AbstractWidget createButton(Options options, int x, int y, int width) {
        return createButton(options, x, y, width, value -> {
        });
    }

    public AbstractWidget createButton(Options options, int x, int y, int width, Consumer<T> onValueChanged) {
        return values.createButton(tooltip, options, x, y, width, onValueChanged).apply(this);
    }

    public T get() {
        return value;
    }

    public void set(T next) {
        Optional<T> valid = values.validateValue(next);
        // An invalid value is dropped silently in this stub, unlike Minecraft, which logs an error
        // before keeping the current value.
        if (valid.isEmpty() || valid.get().equals(value)) return;
        value = valid.get();
        onValueUpdate.accept(value);
    }

    public ValueSet<T> values() {
        return values;
    }

    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return caption.getString();
    }

    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        Function<OptionInstance<T>, AbstractWidget> createButton(TooltipSupplier<T> tooltip, Options options, int x, int y, int width, Consumer<T> onValueChanged);

        Optional<T> validateValue(T value);

        Codec<T> codec();
    }

    /** Values stepped through by a cycle button; a press sets the option and saves the options. */
    public interface CycleableValueSet<T> extends ValueSet<T> {
        CycleButton.ValueListSupplier<T> valueListSupplier();

        @Override
        default Function<OptionInstance<T>, AbstractWidget> createButton(TooltipSupplier<T> tooltip, Options options, int x, int y, int width, Consumer<T> onValueChanged) {
            return option -> CycleButton.builder(option.toString)
                    .withValues(valueListSupplier())
                    .withTooltip(tooltip)
                    .withInitialValue(option.value)
                    .create(x, y, width, 20, option.caption, (button, value) -> {
                        option.set(value);
                        options.save();
                        onValueChanged.accept(value);
                    });
        }
    }

    /** Values picked on a slider running from 0 to 1. */
    public interface SliderableValueSet<T> extends ValueSet<T> {
        double toSliderValue(T value);

        T fromSliderValue(double slider);

        @Override
        default Function<OptionInstance<T>, AbstractWidget> createButton(TooltipSupplier<T> tooltip, Options options, int x, int y, int width, Consumer<T> onValueChanged) {
            return option -> new OptionInstanceSliderButton<>(options, x, y, width, 20, option, this, tooltip, onValueChanged);
        }
    }

    /** Whole numbers from minInclusive to maxInclusive on a slider. */
    public interface IntRangeBase extends SliderableValueSet<Integer> {
        int minInclusive();

        int maxInclusive();

        @Override
        default double toSliderValue(Integer value) {
            int span = maxInclusive() - minInclusive();
            return span <= 0 ? 0.0 : (value - minInclusive()) / (double) span;
        }

        @Override
        default Integer fromSliderValue(double slider) {
            return (int) Math.round(minInclusive() + slider * (maxInclusive() - minInclusive()));
        }

        @Override
        default Codec<Integer> codec() {
            return Codec.of(String::valueOf, Integer::parseInt);
        }

        /** The same slider read as other values: to turns a step into a value, from back. */
        default <R> SliderableValueSet<R> xmap(IntFunction<? extends R> to, ToIntFunction<? super R> from) {
            IntRangeBase base = this;
            return new SliderableValueSet<>() {
                @Override
                public Optional<R> validateValue(R value) {
                    return base.validateValue(from.applyAsInt(value)).map(to::apply);
                }

                @Override
                public double toSliderValue(R value) {
                    return base.toSliderValue(from.applyAsInt(value));
                }

                @Override
                public R fromSliderValue(double slider) {
                    return to.apply(base.fromSliderValue(slider));
                }

                @Override
                public Codec<R> codec() {
                    return Codec.of(value -> String.valueOf(from.applyAsInt(value)), text -> to.apply(Integer.parseInt(text)));
                }
            };
        }
    }

    public record IntRange(int minInclusive, int maxInclusive) implements IntRangeBase {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }
    }

    /** A range whose top is read when needed; values outside it are pulled back into it. */
    public record ClampingLazyMaxIntRange(int minInclusive, IntSupplier maxSupplier, int encodableMaxInclusive) implements IntRangeBase {
        @Override
        public int maxInclusive() {
            return maxSupplier.getAsInt();
        }

        @Override
        public Optional<Integer> validateValue(Integer value) {
            return Optional.of(Math.max(minInclusive, Math.min(maxInclusive(), value)));
        }

        @Override
        public Codec<Integer> codec() {
            return Codec.of(String::valueOf, text -> Math.max(minInclusive, Math.min(encodableMaxInclusive, Integer.parseInt(text))));
        }
    }

    /** Fractions from 0 to 1 on a slider. */
    public enum UnitDouble implements SliderableValueSet<Double> {
        INSTANCE;

        @Override
        public Optional<Double> validateValue(Double value) {
            return value >= 0.0 && value <= 1.0 ? Optional.of(value) : Optional.empty();
        }

        @Override
        public double toSliderValue(Double value) {
            return value;
        }

        @Override
        public Double fromSliderValue(double slider) {
            return slider;
        }

        @Override
        public Codec<Double> codec() {
            return Codec.of(String::valueOf, Double::parseDouble);
        }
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

    /** A list of values read each time it is needed, with its own test of what may be set. */
    public record LazyEnum<T>(Supplier<List<T>> values, Function<T, Optional<T>> validateValue, Codec<T> codec) implements CycleableValueSet<T> {
        @Override
        public Optional<T> validateValue(T value) {
            return validateValue.apply(value);
        }

        @Override
        public CycleButton.ValueListSupplier<T> valueListSupplier() {
            return CycleButton.ValueListSupplier.create(values.get());
        }
    }

    /**
     * The slider of a range option: moving it sets the option to the value under it (the slider
     * then snaps to that value), saves the options and tells the caller; its text is the option's.
     */
    public static final class OptionInstanceSliderButton<N> extends AbstractSliderButton {
        private final Options options;
        private final OptionInstance<N> instance;
        private final SliderableValueSet<N> values;
        private final TooltipSupplier<N> tooltipSupplier;
        private final Consumer<N> onValueChanged;

        OptionInstanceSliderButton(Options options, int x, int y, int width, int height, OptionInstance<N> instance, SliderableValueSet<N> values, TooltipSupplier<N> tooltipSupplier, Consumer<N> onValueChanged) {
            super(x, y, width, height, CommonComponents.EMPTY, values.toSliderValue(instance.get()));
            this.options = options;
            this.instance = instance;
            this.values = values;
            this.tooltipSupplier = tooltipSupplier;
            this.onValueChanged = onValueChanged;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(instance.toString.apply(instance.get()));
            setTooltip(tooltipSupplier.apply(instance.get()));
        }

        @Override
        protected void applyValue() {
            instance.set(values.fromSliderValue(value));
            value = values.toSliderValue(instance.get());
            options.save();
            onValueChanged.accept(instance.get());
        }
    }
}
