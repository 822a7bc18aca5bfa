/*
 * Sizing of the create-world tabs. The tab area reaches the screen bottom, where the Create and
 * Cancel buttons sit in the right corner, so the height the content may use stops above the band
 * those buttons take. fit picks one factor for a tab: text lines and fixed boxes keep their size and
 * the design heights of gaps, cards and padding shrink together until the whole column fits, never
 * growing above 1 nor shrinking below a quarter. at rounds a design size by the factor, centreX
 * centres the content column and topFor centres it vertically in the usable height, at least the
 * padding below the top.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;

/** Scale and placement of the create-world tab contents. */
public final class CreateWorldScale {
    private static final float MIN_SCALE = 0.25F;

    private CreateWorldScale() {
    }

    /**
     * Height of the bottom band the corner buttons take: from the screen bottom to the top of the
     * buttons (44 px) plus the gap kept above them (8), and one more button and gap when Create is
     * stacked above Cancel. Lists that reach under the buttons scroll this much further.
     */
    public static int cornerBand() {
        int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        int band = screenHeight - FooterFrame.buttonY(screenHeight, FooterFrame.BUTTON_HEIGHT)
                + FooterFrame.ACTION_GAP;
        if (ElviFenConfigManager.isVerticalActionButtons()) {
            band += FooterFrame.BUTTON_HEIGHT + FooterFrame.ACTION_GAP;
        }
        return band;
    }

    /** The tab height above the corner band, never below 0: a 216 px tab gives 164. */
    public static int usableHeight(ScreenRectangle rect) {
        return Math.max(0, rect.height() - cornerBand());
    }

    /**
     * The factor that fits fixedHeight plus the scaled design height into the usable height. With
     * 164 usable, 65 fixed and a 225 design height: (164 - 65) / 225 = 0.44.
     */
    public static float fit(ScreenRectangle rect, int fixedHeight, int scalableDesignHeight) {
        if (scalableDesignHeight <= 0) {
            return 1.0F;
        }
        float room = usableHeight(rect) - fixedHeight;
        return Math.clamp(room / scalableDesignHeight, MIN_SCALE, 1.0F);
    }

    /** A design size at the factor, rounded to whole pixels: 16 at 0.44 gives 7. */
    public static int at(int design, float scale) {
        return Math.round(design * scale);
    }

    /** Left edge of a column of the given width centred in the tab. */
    public static int centreX(ScreenRectangle rect, int contentWidth) {
        return rect.left() + (rect.width() - contentWidth) / 2;
    }

    /**
     * Top of a column of the given height centred in the usable height; a column taller than the
     * room starts padding below the tab top and runs on past the bottom.
     */
    public static int topFor(ScreenRectangle rect, int contentHeight, int padding) {
        return rect.top() + Math.max(padding, (usableHeight(rect) - contentHeight) / 2);
    }
}
