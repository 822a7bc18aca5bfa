/*
 * Draws a tooltip background by nine-slicing one texture at half scale around the given content
 * box, padding every side and adding a few extra pixels below.
 */
package elvifen.util;

import elvifen.compat.Draw;
import elvifen.compat.Tex;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class TooltipPanel {

    private static final ResourceLocation TEXTURE = Tex
            .id("elvifen:textures/gui/tooltip.png");

    private static final int TEX_W = 479;
    private static final int TEX_H = 68;

    private static final int BORDER = 4;

    /**
     * The edge size passed last to the nine-slice; it is larger than the other three.
     */
    private static final int BASE = 12;

    private static final float ART_SCALE = 0.5f;

    private static final int INSET = 6;

    private TooltipPanel() {
    }

    public static void draw(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // round(8 × 0.5) = 4 extra pixels of height. For example, a 100×40 box gives a 112×56
        // panel at (x − 6, y − 6).
        int extraBottom = java.lang.Math.round(8 * ART_SCALE);
        Draw.nineSlice(guiGraphics, TEXTURE,
                x - INSET, y - INSET, width + 2 * INSET, height + 2 * INSET + extraBottom,
                TEX_W, TEX_H, BORDER, BORDER, BORDER, BASE, ART_SCALE);
    }
}
