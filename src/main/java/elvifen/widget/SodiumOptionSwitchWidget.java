/*
 * A SwitchWidget that the Sodium layout fits into its area. The getter and setter are the staged
 * Sodium option's; applyLayout is SwitchWidget's own, which right-aligns the switch in the area,
 * centres it vertically and shrinks it when the area is too small.
 */
package elvifen.widget;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class SodiumOptionSwitchWidget extends SwitchWidget implements SodiumLayoutWidget {
    public SodiumOptionSwitchWidget(int x, int y, int width, int height, BooleanSupplier getter, Consumer<Boolean> setter) {
        super(x, y, width, height, getter, setter);
    }
}
