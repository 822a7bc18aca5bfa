/*
 * Stand-in for Sodium's IntegerOption, for the settings screen's Video tab: a whole number within its
 * validator's range and steps, with the text that shows a value. Its validated value is the nearest
 * allowed one.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.option.SteppedValidator;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IntegerOption extends StatefulOption<Integer> {
    private final SteppedValidator validator;
    private final IntFunction<Component> formatter;

    public IntegerOption(ResourceLocation id, Component name, SteppedValidator validator, IntFunction<Component> formatter,
            Supplier<Integer> load, Consumer<Integer> save) {
        super(id, name, load, save);
        this.validator = validator;
        this.formatter = formatter;
    }

    public SteppedValidator getSteppedValidator() {
        return validator;
    }

    public Component formatValue(int value) {
        return formatter.apply(value);
    }

    @Override
    public Integer getValidatedValue() {
        int steps = Math.round((super.getValidatedValue() - validator.min()) / (float) validator.step());
        return Math.clamp(validator.min() + (long) steps * validator.step(), validator.min(), validator.max());
    }
}
