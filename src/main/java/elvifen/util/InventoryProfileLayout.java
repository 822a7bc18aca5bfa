/*
 * Offsets, in image pixels, of the survival inventory's profile elements: the player preview, the
 * time line, the coordinates and the biome, each added to the position InventoryScreenMixin takes
 * from the art. Unlike the creative panel (CreativeProfileLayout), the survival panel has no
 * editor that moves them, so each is 0 and every element sits where the art puts it.
 */
package elvifen.util;

public final class InventoryProfileLayout {

    private InventoryProfileLayout() {
    }

    public static int getDollOffsetX() {
        return 0;
    }

    public static int getDollOffsetY() {
        return 0;
    }

    public static int getTimeOffsetX() {
        return 0;
    }

    public static int getTimeOffsetY() {
        return 0;
    }

    public static int getCoordsOffsetX() {
        return 0;
    }

    public static int getCoordsOffsetY() {
        return 0;
    }

    public static int getBiomeOffsetX() {
        return 0;
    }

    public static int getBiomeOffsetY() {
        return 0;
    }
}
