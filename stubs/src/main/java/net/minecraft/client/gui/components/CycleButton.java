/*
 * Stand-in for Minecraft's CycleButton: a button that steps through a list of values. A press (or
 * a scroll) moves to the next value (the previous one with Shift held), shows it as
 * "name: value" and runs the OnValueChange callback. Made through a Builder.
 */
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private int index;
    private T value;
    private final ValueListSupplier<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;

    CycleButton(int x, int y, int width, int height, Component message, Component name, int index, T value, ValueListSupplier<T> values, Function<T, Component> valueStringifier, OnValueChange<T> onValueChange, OptionInstance.TooltipSupplier<T> tooltipSupplier) {
        super(x, y, width, height, message);
        this.name = name;
        this.index = index;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.tooltipSupplier = tooltipSupplier;
        updateTooltip();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    @Override
    public void onPress() {
        cycleValue(Screen.hasShiftDown() ? -1 : 1);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY > 0.0) cycleValue(-1);
        else if (scrollY < 0.0) cycleValue(1);
        return true;
    }

    private void cycleValue(int delta) {
        List<T> list = values.getSelectedList();
        index = Math.floorMod(index + delta, list.size());
        T next = list.get(index);
        updateValue(next);
        onValueChange.onValueChange(this, next);
    }

    public void setValue(T next) {
        int found = values.getSelectedList().indexOf(next);
        if (found != -1) index = found;
        updateValue(next);
    }

    public T getValue() {
        return value;
    }

    private void updateValue(T next) {
        setMessage(createLabelForValue(next));
        value = next;
        updateTooltip();
    }

    private void updateTooltip() {
        setTooltip(tooltipSupplier.apply(value));
    }

    private Component createLabelForValue(T shown) {
        return Component.translatableWithFallback("options.generic_value", "%s: %s", name, valueStringifier.apply(shown));
    }

    /**
     * Narrates only as a plain button in this stub; Minecraft's CycleButton also tells which value
     * the next press would show.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    /** The values a button steps through. */
    public interface ValueListSupplier<T> {
        List<T> getSelectedList();

        static <T> ValueListSupplier<T> create(Collection<T> values) {
            List<T> copy = List.copyOf(values);
            return () -> copy;
        }
    }

    public static class Builder<T> {
        private T initialValue;
        private final Function<T, Component> valueStringifier;
        private OptionInstance.TooltipSupplier<T> tooltipSupplier = value -> null;
        private ValueListSupplier<T> values = ValueListSupplier.create(List.of());

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> withValues(ValueListSupplier<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            List<T> list = values.getSelectedList();
            if (list.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T start = initialValue != null ? initialValue : list.get(0);
            CycleButton<T> button = new CycleButton<>(x, y, width, height, CommonComponents.EMPTY, name, 0, start, values, valueStringifier, onValueChange, tooltipSupplier);
            button.setValue(start);
            return button;
        }
    }
}
