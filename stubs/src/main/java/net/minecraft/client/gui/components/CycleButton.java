/*
 * Stand-in for Minecraft's CycleButton: a button that steps through a list of values.
 */
package net.minecraft.client.gui.components;

import java.util.List;

public class CycleButton {
    private CycleButton() {
    }

    public interface ValueListSupplier<T> {
        List<T> getSelectedList();

        static <T> ValueListSupplier<T> create(List<T> values) {
            List<T> copy = List.copyOf(values);
            return () -> copy;
        }
    }
}
