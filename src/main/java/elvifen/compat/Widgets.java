/*
 * Adapters for moving and resizing selection lists and widgets. Every list setter funnels into the
 * five-argument bounds and fills the dimensions it leaves alone from the list's current values, so
 * changing one coordinate keeps the others.
 */
package elvifen.compat;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;

public final class Widgets {
    private Widgets() {
    }

    public static void hideListBorders(AbstractSelectionList<?> list) {
    }

    /**
     * No conversion is needed, because a selection list is already an AbstractWidget.
     */
    public static AbstractWidget asWidget(AbstractSelectionList<?> list) {
        return list;
    }

    /**
     * Width, height and y are read before the call, so only x changes.
     */
    public static void x(AbstractSelectionList<?> list, int value) {
        bounds(list, width(list), height(list), value, y(list));
    }

    public static void y(AbstractSelectionList<?> list, int value) {
        bounds(list, width(list), height(list), x(list), value);
    }

    public static void size(AbstractWidget widget, int width, int height) {
        Ui.size(widget, width, height);
    }

    public static void height(AbstractWidget widget, int height) {
        widget.setHeight(height);
    }

    public static int x(AbstractSelectionList<?> list) {
        return list.getX();
    }

    public static int y(AbstractSelectionList<?> list) {
        return list.getY();
    }

    public static int width(AbstractSelectionList<?> list) {
        return list.getWidth();
    }

    public static int height(AbstractSelectionList<?> list) {
        return list.getHeight();
    }

    public static void height(AbstractSelectionList<?> list, int height) {
        bounds(list, width(list), height, x(list), y(list));
    }

    public static void size(AbstractSelectionList<?> list, int width, int height) {
        bounds(list, width, height, x(list), y(list));
    }

    /**
     * Keeps the list's current x.
     */
    public static void bounds(AbstractSelectionList<?> list, int width, int height, int y) {
        bounds(list, width, height, x(list), y);
    }

    /**
     * updateSizeAndPosition takes width, height and y but no x, so x is applied afterwards with
     * setX.
     */
    public static void bounds(AbstractSelectionList<?> list, int width, int height, int x, int y) {
        list.updateSizeAndPosition(width, height, y);
        list.setX(x);
    }
}
