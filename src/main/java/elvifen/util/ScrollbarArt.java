/*
 * Paints scrollbars as flat rectangles in two fixed colors. It does so either directly through
 * draw or by standing in for the two scroller sprites.
 */
package elvifen.util;

import net.minecraft.client.gui.GuiGraphics;

/** Flat painter for scrollbars. */
public final class ScrollbarArt {
    public static final int WIDTH = 6;
    public static final int TRACK = 0xFF2A2A2A;
    public static final int THUMB = 0xFF4D8354;

    private ScrollbarArt() {}

    /** Fills the track and the thumb, clipped to the track. */
    public static void draw(GuiGraphics g, int x, int y, int height, int thumbY, int thumbHeight) {
        g.fill(x, y, x + WIDTH, y + height, TRACK);
        // The thumb's top and bottom are clamped to the track, so a thumb scrolled partly past
        // either end is cut off at the track edge.
        g.fill(x, Math.max(y, thumbY), x + WIDTH, Math.min(y + height, thumbY + thumbHeight), THUMB);
    }

    /** Replaces the scroller sprites with flat fills; returns false for any other sprite. */
    public static boolean sprite(GuiGraphics g, String path, int x, int y, int width, int height) {
        int color;
        if (path.equals("widget/scroller")) color = THUMB;
        else if (path.equals("widget/scroller_background")) color = TRACK;
        else return false;
        g.fill(x, y, x + width, y + height, color);
        return true;
    }
}
