/*
 * Exposes a CycleButton's value list, value-to-text function, change callback, label builder and
 * name, so a replacement widget can rebuild the button's choices and labels.
 */
package elvifen.mixin.client;

import java.util.function.Function;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CycleButton.class)
public interface CycleDropdownAccessor<T> {
    @Accessor("values")
    CycleButton.ValueListSupplier<T> elvifen$values();

    @Accessor("valueStringifier")
    Function<T, Component> elvifen$valueLabel();

    @Accessor("onValueChange")
    CycleButton.OnValueChange<T> elvifen$onChange();

    /**
     * Calls the button's own label builder for any value, not only the one currently selected.
     */
    @Invoker("createLabelForValue")
    Component elvifen$label(T value);

    @Accessor("name")
    Component elvifen$name();
}
