/*
 * Lets other code read an AbstractWidget's tooltip holder, position, size, visibility and active
 * flag straight from its fields. It can also write all of them except the tooltip, so widgets can
 * be moved, resized, hidden or disabled directly.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.WidgetTooltipHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractWidget.class)
public interface AbstractWidgetAccessor {
    @Accessor("tooltip")
    WidgetTooltipHolder elvifen$getTooltipHolder();

    @Accessor("x")
    int elvifen$getX();
    @Accessor("y")
    int elvifen$getY();
    @Accessor("width")
    int elvifen$getWidth();
    @Accessor("height")
    int elvifen$getHeight();
    @Accessor("visible")
    boolean elvifen$getVisible();
    @Accessor("active")
    boolean elvifen$getActive();

    /**
     * These setters assign the field directly, even if it is final, so any logic in the widget's
     * own setter methods does not run.
     */
    @Accessor("x")
    @Mutable
    void elvifen$setX(int value);
    @Accessor("y")
    @Mutable
    void elvifen$setY(int value);
    @Accessor("width")
    @Mutable
    void elvifen$setWidth(int value);
    @Accessor("height")
    @Mutable
    void elvifen$setHeight(int value);
    @Accessor("visible")
    @Mutable
    void elvifen$setVisible(boolean value);
    @Accessor("active")
    @Mutable
    void elvifen$setActive(boolean value);
}
