/*
 * Drives an OptiFine numeric option with a vanilla slider. The constructor places the knob from
 * the option's current value, and every move writes the chosen value back through
 * OptiFineOptions.setSliderValue. The option's own SliderableValueSet converts between slider
 * position and value in both directions. The label is refreshed from OptiFineOptions.optionLabel
 * after each change.
 */
package elvifen.widget;

import elvifen.compat.OptiFineOptions;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Slider for OptiFine range/integer options.
 *
 * <p>Vanilla sliders work in the normalized range {@code [0.0, 1.0]}. This widget maps between
 * that range and the option's actual value using the option's own
 * {@link OptionInstance.SliderableValueSet}.</p>
 */
public class OptiFineSliderWidget extends AbstractSliderButton
{
    private final OptionInstance<?> option;

    @SuppressWarnings("unchecked")
    public OptiFineSliderWidget(int x, int y, int width, OptionInstance<?> option)
    {
        // The starting position has to be worked out by a static helper because the option field
        // is not assigned until super returns.
        super(x, y, width, 20, Component.empty(), sliderPosition(option));
        this.option = option;
        // The option field is null before this point, which is why updateMessage and applyValue
        // check for null.
        this.updateMessage();
    }

    public OptionInstance<?> option()
    {
        return this.option;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static OptionInstance.SliderableValueSet<Object> values(OptionInstance<?> option)
    {
        // Casting through the raw type lets integer and double value sets both be handled as
        // Object.
        return (OptionInstance.SliderableValueSet<Object>) (OptionInstance.SliderableValueSet) option.values();
    }

    private static double sliderPosition(OptionInstance<?> option)
    {
        double actual = OptiFineOptions.sliderValue(option);
        try
        {
            // The value is tried as an int first, so 7.6 is rounded to 8. If the value set does
            // not accept an Integer, the cast fails and the unrounded double is used instead.
            return values(option).toSliderValue((int) Math.round(actual));
        }
        catch (ClassCastException integerWasWrong)
        {
            // Falls back to a double value when the option's values are not integers.
            return values(option).toSliderValue(actual);
        }
    }

    @Override
    protected void updateMessage()
    {
        if (this.option != null)
            this.setMessage(OptiFineOptions.optionLabel(this.option));
    }

    @Override
    protected void applyValue()
    {
        if (this.option == null)
            return;

        Object selected = values(this.option).fromSliderValue(this.value);
        // Assumes the value set returns a Number and always stores it as a double.
        OptiFineOptions.setSliderValue(this.option, ((Number) selected).doubleValue());
        this.updateMessage();
    }
}
