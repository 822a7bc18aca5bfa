/*
 * Builds a panel of variable height from horizontal strips of one 424x472 texture and draws it at
 * half scale, centred on the screen. render gets the full-size height for the row count and writes
 * the scaled size and position back into the container screen, so its layout matches what is
 * drawn. It then calls draw inside a pushed pose that is translated, then scaled. draw stacks the
 * top bar, the repeated grid rows, the last grid row, the bottom edge and the lower panel. gridRow
 * rebuilds narrow rows from borders, cut cells and stretched filler.
 */
package elvifen.util;

import elvifen.compat.Draw;
import elvifen.mixin.client.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * The 424x472 panel background.
 *
 * 424x472 atlas layout:
 *   y   0 -  71 : top bar
 *   y  71 - 107 : player-grid row (repeated for every row but the last)
 *   y 143 - 179 : last player-grid row
 *   y 179 - 232 : bottom edge
 *   y 232 - 472 : lower panel
 *
 * Rendered at 0.5 scale.
 */
public final class PanelBackground {

    public static final float SCALE = 0.5f;

    private PanelBackground() {
    }

    /**
     * Renders the panel at {@link #SCALE} and sizes the screen to the scaled
     * box, centered.
     *
     * @param cols slot columns (9 or more draws the full row piece)
     * @param rows player grid rows
     */
    public static void render(Screen screen,
                              AbstractContainerScreenAccessor container,
                              GuiGraphics guiGraphics,
                              ResourceLocation texture,
                              int cols, int rows) {
        int bgHeight = PanelGeometry.composedHeight(rows);
        // The width is always 424 texture pixels, so the box is 212 wide. Height depends on rows:
        // a full-size height of 377 would round to 189.
        int scaledWidth = Math.round(424 * SCALE);
        int scaledHeight = Math.round(bgHeight * SCALE);
        // Integer division centres the box, so an odd leftover pixel falls to the right or bottom.
        int left = (screen.width - scaledWidth) / 2;
        int top = (screen.height - scaledHeight) / 2;

        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);
        container.elvifen$setLeftPos(left);
        container.elvifen$setTopPos(top);

        guiGraphics.pose().pushPose();
        // Translating before scaling keeps left and top in screen pixels while draw works in
        // unscaled 424x472 local space.
        guiGraphics.pose().translate(left, top, 0.0F);
        guiGraphics.pose().scale(SCALE, SCALE, 1.0F);
        draw(guiGraphics, texture, cols, rows);
        guiGraphics.pose().popPose();
    }

    /**
     * Draws the pieces in 424x472 local space, positioned for cols/rows.
     * A narrow grid row is cut into 42px of left border, 38px slot cells and
     * 40px of right border.
     */
    public static void draw(GuiGraphics guiGraphics, ResourceLocation texture, int cols, int rows) {
        int w = 424;
        int h = 472;
        int y = 0;
        Draw.tex(guiGraphics, texture, 0, y, 0, 0, w, 71, w, h);
        y += 71;
        // Every row but the last samples the strip at y 71, and the last samples the strip at y
        // 143; each advances 36px. With rows of 0 or less the loop is skipped, but one last row is
        // still drawn.
        for (int i = 0; i < rows - 1; i++) {
            gridRow(guiGraphics, texture, y, 71, cols);
            y += 36;
        }
        gridRow(guiGraphics, texture, y, 143, cols);
        y += 36;
        // For rows of 1 or more the stacked height is 71 + 36*rows + 53 + 240. With 3 rows that is
        // exactly 472.
        Draw.tex(guiGraphics, texture, 0, y, 0, 179, w, 53, w, h);
        y += 53;
        Draw.tex(guiGraphics, texture, 0, y, 0, 232, w, 240, w, h);
    }

    /** One player-grid row: the full piece, or borders plus cut cells. */
    private static void gridRow(GuiGraphics guiGraphics, ResourceLocation texture, int destY, int srcY, int cols) {
        int w = 424;
        int h = 472;
        int height = 36;
        // At 9 or more columns the whole 424-wide strip is copied unchanged, so extra columns
        // beyond 9 are not drawn as separate cells.
        if (cols >= 9) {
            Draw.tex(guiGraphics, texture, 0, destY, 0, srcY, w, height, w, h);
            return;
        }
        int gridStart = PanelGeometry.gridStartX(cols);
        int gridEnd = gridStart + 38 * cols;
        // Pieces run left to right: a 42px border from source x 0, filler up to gridStart, cells
        // each copied from source x 42 to 80, filler from gridEnd to 384, then a 40px right border
        // from source x 384.
        Draw.tex(guiGraphics, texture, 0, destY, 0, srcY, 42, height, w, h);
        fill(guiGraphics, texture, 42, destY, gridStart - 42, height, srcY);
        for (int i = 0; i < cols; i++) {
            Draw.tex(guiGraphics, texture, gridStart + 38 * i, destY,
                    42.0F, srcY, 38, height, w, h);
        }
        fill(guiGraphics, texture, gridEnd, destY, 384 - gridEnd, height, srcY);
        Draw.tex(guiGraphics, texture, 384, destY,
                384.0F, srcY, w - 384, height, w, h);
    }

    /** Stretches a 1px texture column across the gap. */
    private static void fill(GuiGraphics guiGraphics, ResourceLocation texture,
                              int x, int y, int width, int height, int srcY) {
        // A zero or negative gap, where cells already reach the border, draws nothing.
        if (width <= 0) {
            return;
        }
        // The source region given is a 1px column at x 32 of the row's strip, full row height,
        // stretched across the gap.
        Draw.texStretch(guiGraphics, texture, x, y, width, height, 32.0F, srcY, 1, height,
                424, 472);
    }
}
