/*
 * The extent of the HUD armour row drawn beside the hotbar, as last published by GuiHotbarMixin:
 * its on-screen width in GUI units and whether it sits left of the hotbar (right otherwise). Each
 * frame that draws the row publishes it again.
 */
package elvifen.util;

public final class ArmorRowExtent {
    private static float width;
    private static boolean left;

    private ArmorRowExtent() {
    }

    public static void publish(float rowWidth, boolean onLeft) {
        width = rowWidth;
        left = onLeft;
    }
}
