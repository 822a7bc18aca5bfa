/*
 * Shrinks the world-list rows, designed 538 px wide, to fit narrower screens. The row keeps 16 px
 * free on either side of the screen, so the factor is the width left over 538: 1 (sizes unchanged)
 * from a width of 570 up, never below one half. at rounds a design size by a factor. The lists of
 * the settings screen reach under its footer, so they scroll further by the footer's height, with
 * Apply stacked above Back when vertical action buttons are on, and their last row can be moved
 * clear of the buttons.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;

/** Scale of the world-list rows and bottom padding of the settings lists. */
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

    /** Extra scroll room at the bottom of a settings list. */
    public static int settingsBottomPadding() {
        // From the screen bottom to the top of the footer buttons (44 px), plus the gap kept
        // between buttons, and one more button and gap when Apply sits above Back.
        int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        int padding = screenHeight - FooterFrame.buttonY(screenHeight, FooterFrame.BUTTON_HEIGHT)
                + FooterFrame.ACTION_GAP;
        if (ElviFenConfigManager.isVerticalActionButtons()) {
            padding += FooterFrame.BUTTON_HEIGHT + FooterFrame.ACTION_GAP;
        }
        return padding;
    }
}
