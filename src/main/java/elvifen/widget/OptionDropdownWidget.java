/*
 * A dropdown bound to a vanilla OptionInstance. By default it reads and writes the option
 * directly, or it uses a supplied getter and setter. Reading, writing and choosing values come
 * from DropdownWidget. This class adds a hook that runs after a value is chosen. That hook is
 * skipped while a CustomSettingsScreen is open, and otherwise calls the optional callback and, for
 * the main-hand option, broadcasts the options.
 */
package elvifen.widget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import elvifen.compat.ResettableOptionWidget;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

/**
 * Dropdown widget for list-like vanilla {@link OptionInstance}s.
 *
 * <p>Outside a {@link CustomSettingsScreen}, the optional value-changed callback receives
 * the selected value; a change of the main hand option is also broadcast.</p>
 */
public class OptionDropdownWidget<T> extends DropdownWidget<T> implements ResettableOptionWidget
{
    private final OptionInstance<T> option;
    private final Consumer<T> onValueChanged;

    public OptionDropdownWidget(int x, int y, int width, int height,
                                OptionInstance<T> option,
                                List<T> values,
                                Function<T, Component> labelFunction,
                                Consumer<T> onValueChanged)
    {
        // The short constructor binds the current value and the setter straight to the option.
        this(x, y, width, height, option, values, labelFunction, onValueChanged,
                option::get, option::set);
    }

    /**
     * Creates a vanilla-option-backed dropdown with the supplied current value accessor and setter.
     */
    public OptionDropdownWidget(int x, int y, int width, int height,
                                OptionInstance<T> option,
                                List<T> values,
                                Function<T, Component> labelFunction,
                                Consumer<T> onValueChanged,
                                Supplier<T> currentValue,
                                Consumer<T> setValue)
    {
        super(x, y, width, height, currentValue, setValue, values, labelFunction);
        this.option = option;
        this.onValueChanged = onValueChanged;
    }

    public OptionInstance<T> getOption()
    {
        return this.option;
    }

    @Override
    protected void valueSelected(T value)
    {
        Minecraft minecraft = Minecraft.getInstance();

        // Inside a CustomSettingsScreen neither the callback nor the broadcast happens.
        if (minecraft.screen instanceof CustomSettingsScreen)
            return;

        if (this.onValueChanged != null)
            this.onValueChanged.accept(value);

        // The check compares by reference, so only the exact main-hand OptionInstance of the
        // current options triggers a broadcast.
        if (minecraft.options != null && this.option == minecraft.options.mainHand())
            minecraft.options.broadcastOptions();
    }

    @Override
    public void resetValue()
    {
    }
}
