/*
 * Shared geometry of the effect rows, on the HUD and beside container screens. A row is 120 x 32
 * with the 18 px effect icon 6 px from its left and centred in its height. The callers put the name
 * 10 px and the duration 20 px plus a line below the row top, and text 6 px right of the icon; the
 * offsets here lift the name to 6 px and the duration to 16 px and start the text 28 px in, so both
 * lines sit inside the row at full size. HUD rows stack 2 px apart, 4 px from the left and bottom
 * edges of the screen.
 */
package elvifen.util;

/** Effect row sizes and offsets in GUI pixels. */
public final class EffectHudLayout {
    private static final int BG_WIDTH = 120;
    private static final int BG_HEIGHT = 32;
    private static final int ICON_SIZE = 18;
    private static final int ICON_OFFSET_X = 6;
    private static final int ICON_OFFSET_Y = (BG_HEIGHT - ICON_SIZE) / 2;
    private static final int TEXT_OFFSET_X = -2;
    private static final int TEXT_OFFSET_Y = -4;
    /** With TEXT_OFFSET_Y, lifts the duration line from 20 px plus a 9 px line (29) to 16. */
    private static final int TEXT_GAP = -9;
    private static final float TEXT_SCALE = 1.0F;
    private static final int ROW_GAP = 2;
    private static final int MARGIN_LEFT = 4;
    private static final int MARGIN_BOTTOM = 4;

    private EffectHudLayout() {
    }

    public static int getBgWidth() {
        return BG_WIDTH;
    }

    public static int getBgHeight() {
        return BG_HEIGHT;
    }

    public static int getIconSize() {
        return ICON_SIZE;
    }

    public static int getIconOffsetX() {
        return ICON_OFFSET_X;
    }

    public static int getIconOffsetY() {
        return ICON_OFFSET_Y;
    }

    public static int getTextOffsetX() {
        return TEXT_OFFSET_X;
    }

    public static int getTextOffsetY() {
        return TEXT_OFFSET_Y;
    }

    public static int getTextGap() {
        return TEXT_GAP;
    }

    public static float getTextScale() {
        return TEXT_SCALE;
    }

    public static int getRowGap() {
        return ROW_GAP;
    }

    public static int getMarginLeft() {
        return MARGIN_LEFT;
    }

    public static int getMarginBottom() {
        return MARGIN_BOTTOM;
    }
}
