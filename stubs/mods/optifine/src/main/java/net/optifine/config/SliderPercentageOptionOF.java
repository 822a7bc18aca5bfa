/*
 * Stand-in for OptiFine's SliderPercentageOptionOF, for the settings screen's Video tab: a slider from
 * 0 to 1 kept in a double "of" field of the patched options, shown as a percentage.
 */
package net.optifine.config;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;
import net.optifine.PatchedOptions;

public class SliderPercentageOptionOF extends OptionInstance<Double> {
    private final String name;
    private final String field;

    public SliderPercentageOptionOF(String name, String field) {
        super(name, OptionInstance.noTooltip(), (caption, value) -> caption, OptionInstance.UnitDouble.INSTANCE, 0.0, value -> {
        });
        this.name = name;
        this.field = field;
    }

    public Component getOptionText() {
        return Component.literal(name + ": " + Math.round(getOptionValue() * 100) + "%");
    }

    public double getOptionValue() {
        return (Double) PatchedOptions.value(field);
    }

    public void setOptionValue(double value) {
        PatchedOptions.setValue(field, value);
    }
}
