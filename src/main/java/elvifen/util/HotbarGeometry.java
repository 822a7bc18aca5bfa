/*
 * Geometry of the custom hotbar in GUI units. The 352 x 59 sheet is drawn at half scale, so the
 * bar is 176 x 29.5, centred at the bottom of the screen. The 39 px selection frame covers 19.5
 * units; the first frame starts 3 units inside the bar and each next one 18.75 further. An item
 * (16 units) sits centred in its frame, 1.75 units in from the frame's left and top.
 */
package elvifen.util;

public final class HotbarGeometry {
    private static final float SCALE = 0.5F;
    private static final float WIDTH = 352 * SCALE;
    private static final float HEIGHT = 59 * SCALE;
    private static final float CELL_START = 3.0F;
    private static final float CELL_SPACING = 18.75F;
    /** (19.5 - 16) / 2: the item's inset inside the selection frame. */
    private static final float ITEM_INSET = (39 * SCALE - 16) / 2;

    /** The bar size rounded to whole units, .5 upward: 176 and 30. */
    public static final int WIDTH_INT = Math.round(WIDTH);
    public static final int HEIGHT_INT = Math.round(HEIGHT);

    private HotbarGeometry() {
    }

    /** Left edge of the bar: 125.5 on a 427-wide GUI. */
    public static float left(int guiWidth) {
        return guiWidth / 2.0F - WIDTH / 2.0F;
    }

    /** Left edge of the selection frame over a slot (0 to 8). */
    public static float cellX(int slot, int guiWidth) {
        return left(guiWidth) + CELL_START + slot * CELL_SPACING;
    }

    public static float itemX(int slot, int guiWidth) {
        return cellX(slot, guiWidth) + ITEM_INSET;
    }

    /** Item top: the bar top plus 3 and 1.75, so 24.75 above the bottom edge. */
    public static float itemY(int guiHeight) {
        return guiHeight - HEIGHT + CELL_START + ITEM_INSET;
    }
}
