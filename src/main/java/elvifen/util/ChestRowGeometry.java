/*
 * Row geometry of chest screens. isAuthored says whether a row count has its own drawn sheet and
 * slot layout: 3 rows (chestbg, container_slot_offset.json) and 6 rows (doublechestbg,
 * double_container_slot_offset.json). Every other count is composed from ChestArt's head, one
 * band per extra row and tail, and shift gives how far that moves the player inventory below the
 * container grid compared with the 3-row sheet its slot positions come from.
 */
package elvifen.util;

public final class ChestRowGeometry {

    private ChestRowGeometry() {
    }

    /** True for the row counts with a drawn sheet: 3 and 6. */
    public static boolean isAuthored(int rows) {
        return rows == 3 || rows == 6;
    }

    /**
     * Screen px added to the y of the slots below the container grid of a composed rows-row chest.
     * Each row beyond 3 adds one 36 art px band, drawn at half scale: 4 rows give 18, 1 row -36.
     */
    public static int shift(int rows) {
        return Math.round((ChestArt.composedHeight(rows) - ChestArt.BG_HEIGHT) * ChestArt.BG_SCALE);
    }
}
