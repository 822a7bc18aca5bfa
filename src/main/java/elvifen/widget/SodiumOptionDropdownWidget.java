/*
 * A DropdownWidget that the Sodium layout fits into its area. applyLayout fills the full width and
 * caps the height at 30 px, centring it vertically. For example, a 40 px tall area gives a 30 px
 * widget placed 5 px down.
 */
package elvifen.widget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import elvifen.compat.Widgets;

import net.minecraft.network.chat.Component;

public class SodiumOptionDropdownWidget<T> extends DropdownWidget<T> implements SodiumLayoutWidget {
    public SodiumOptionDropdownWidget(int x, int y, int width, int height, Supplier<T> getter, Consumer<T> setter, List<T> values, Function<T, Component> formatter) {
        super(x, y, width, height, getter, setter, values, formatter);
    }

    @Override
    public void applyLayout(int areaX, int areaY, int areaWidth, int areaHeight) {
        int drawHeight = Math.min(30, areaHeight);
        setPosition(areaX, areaY + (areaHeight - drawHeight) / 2);
        setWidth(areaWidth);
        Widgets.height(this, drawHeight);
    }
}
