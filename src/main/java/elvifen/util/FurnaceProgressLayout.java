/*
 * Offsets of the furnace screens' progress arrow and burn flame, added to the positions derived
 * from the input, fuel and result slots. They start at 0, are set from furnace_slots.json when it
 * gives arrow and flame, and are moved by the layout editor; every draw reads the current values.
 */
package elvifen.util;

public final class FurnaceProgressLayout {

    private static int arrowOffsetX;
    private static int arrowOffsetY;
    private static int flameOffsetX;
    private static int flameOffsetY;

    private FurnaceProgressLayout() {
    }

    public static int getArrowOffsetX() {
        return arrowOffsetX;
    }

    public static int getArrowOffsetY() {
        return arrowOffsetY;
    }

    public static int getFlameOffsetX() {
        return flameOffsetX;
    }

    public static int getFlameOffsetY() {
        return flameOffsetY;
    }

    public static void setArrowOffset(int x, int y) {
        arrowOffsetX = x;
        arrowOffsetY = y;
    }

    public static void setFlameOffset(int x, int y) {
        flameOffsetX = x;
        flameOffsetY = y;
    }
}
