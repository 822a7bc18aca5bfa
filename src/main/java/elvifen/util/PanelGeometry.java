/*
 * Geometry of the composed 424-wide panel (PanelBackground) in art pixels, drawn at half scale.
 * The stack is a 71 px top bar, one 36 px grid row per container row (at least one), a 53 px
 * bottom edge and the 240 px lower panel with the player's inventory: 472 for 3 rows. A full row
 * holds nine 38 px cells from x 42 to 384; a row of fewer columns is centred in that span. A slot
 * sits 1 px inside its cell, so the first slot of a grid is at half the cell's art x plus 1: 22 for
 * nine columns, 60 for the hopper's five, 79 for the dispenser's three.
 */
package elvifen.util;

/** Heights and cell positions of the composed container panel. */
public final class PanelGeometry {
    private static final int TOP_BAR = 71;
    private static final int ROW = 36;
    private static final int BOTTOM_EDGE = 53;
    private static final int LOWER_PANEL = 240;
    private static final int GRID_LEFT = 42;
    private static final int CELL = 38;
    private static final int FULL_COLUMNS = 9;

    private PanelGeometry() {
    }

    /** Full-size height for a number of container rows: 400 for 1 row, 472 for 3. */
    public static int composedHeight(int rows) {
        return TOP_BAR + ROW * Math.max(1, rows) + BOTTOM_EDGE + LOWER_PANEL;
    }

    /** Art x of the first cell of a row of cols cells, centred in 42..384: 118 for 5 columns. */
    public static int gridStartX(int cols) {
        return GRID_LEFT + CELL / 2 * Math.max(0, FULL_COLUMNS - cols);
    }

    /** Screen x, relative to the panel, of the first slot of a grid of cols columns. */
    public static int gridOriginX(int cols) {
        return Math.round(gridStartX(cols) * PanelBackground.SCALE) + 1;
    }
}
