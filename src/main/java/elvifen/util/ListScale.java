/*
 * Shrinks the world-list rows, designed 538 px wide, to fit narrower screens. The row keeps 16 px
 * free on either side of the screen, so the factor is the width left over 538: 1 (sizes unchanged)
 * from a width of 570 up, never below one half. at rounds a design size by a factor.
 */
package elvifen.util;

/** Scale of the world-list rows. */
public final class ListScale {
    private static final int DESIGN_WIDTH = 538;
    private static final int SIDE_PADDING = 32;
    private static final float MIN_SCALE = 0.5F;

    private ListScale() {
    }

    /** The factor for a screen or list of the given width. */
    public static float forWidth(int width) {
        // A width of 854 gives 1; 400 gives (400 - 32) / 538 = 0.684.
        return Math.clamp((width - SIDE_PADDING) / (float) DESIGN_WIDTH, MIN_SCALE, 1.0F);
    }

    /** A design size at the given scale, rounded to whole pixels: 28 at 0.684 gives 19. */
    public static int at(int designPixels, float scale) {
        return Math.round(designPixels * scale);
    }
}
