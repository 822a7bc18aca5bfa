/*
 * Stand-in for OptiFine's IteratableOptionOF, for the settings screen's Video tab: an option that
 * steps through its values, kept in an "of" field of the patched options. nextOptionValue moves the
 * field the given number of steps on, round the list; getOptionText reads "Name: value".
 */
package net.optifine.config;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;
import net.optifine.PatchedOptions;

public class IteratableOptionOF extends OptionInstance<Boolean> {
    private final String name;
    private final String field;
    private final List<?> values;
    private final List<String> labels;

    public IteratableOptionOF(String name, String field, List<?> values, List<String> labels) {
        super(name, OptionInstance.noTooltip(), (caption, value) -> caption, OptionInstance.BOOLEAN_VALUES, false, value -> {
        });
        this.name = name;
        this.field = field;
        this.values = values;
        this.labels = labels;
    }

    public Component getOptionText() {
        Object value = PatchedOptions.value(field);
        int index = values.indexOf(value);
        return Component.literal(name + ": " + (index < 0 ? value : labels.get(index)));
    }

    public void nextOptionValue(int steps) {
        int index = values.indexOf(PatchedOptions.value(field));
        PatchedOptions.setValue(field, values.get(Math.floorMod(index + steps, values.size())));
    }
}
