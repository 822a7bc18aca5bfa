/*
 * Paints container and workstation art from ElviFen sheets, drawing each part with Draw.texStretch,
 * mostly from source regions twice the on-screen size. background builds a 212-pixel-wide panel,
 * either from a named sheet or from pieces of the generic panel, and always adds the inventory
 * section at inventoryY. The other methods paint single slots, a book frame, a run-length icon and
 * a progress fill. No state is kept beyond the texture locations.
 */
package elvifen.util;

import elvifen.compat.Draw;
import elvifen.compat.Tex;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class WorkstationArt {
    private static final ResourceLocation PANEL =
            Tex.id("elvifen:textures/gui/container/generic_27.png");

    private static final ResourceLocation BOOK =
            Tex.id("elvifen:textures/gui/inventory/recipe_book_bg.png");

    private static final ResourceLocation SMITHING =
            Tex.minecraft("textures/gui/container/smithing.png");

    private WorkstationArt() {}

    /**
     * inventoryY is relative to y and should be at least 62. The top piece is 36 tall and the
     * bottom piece 26, so the middle band is inventoryY − 62 tall and the three pieces end exactly
     * at the inventory.
     */
    public static void background(GuiGraphics g, int x, int y, int inventoryY, String authored) {
        final int w = 212, invH = 120;
        if (authored != null) {
            ResourceLocation sheet = Tex.id("elvifen:textures/gui/container/" + authored + ".png");
            // A named sheet is 424×232 and is drawn into 212×116, half size.
            Draw.texStretch(g, sheet, x, y, w, 116, 0, 0, 424, 232, 424, 232);
            if (authored.equals("brewing")) {
                reducedSlot(g, sheet, x, y, 192, 6, 40, 40, 97, 4);
                reducedSlot(g, sheet, x, y, 192, 72, 40, 40, 97, 37);
                // For sx 92, the slot area lands at x+46, y+84 and its overlay at x+47, y+85.
                for (int sx : new int[] { 92, 192, 292 })
                    reducedSlot(g, sheet, x, y, sx, 168, 40, 40, sx / 2 + 1, 85);
            } else if (authored.equals("trading")) {
                reducedSlot(g, sheet, x, y, 78, 146, 40, 38, 40, 74);
                reducedSlot(g, sheet, x, y, 138, 146, 38, 38, 69, 74);
                reducedSlot(g, sheet, x, y, 278, 146, 38, 38, 139, 74);
            }
        } else {
            Draw.texStretch(g, PANEL, x, y, w, 36, 0, 0, 424, 71, 424, 472);
            Draw.texStretch(g, PANEL, x, y + 36, 21, inventoryY - 62, 0, 71, 42, 36, 424, 472);
            // The left 21, middle 171 (w − 41) and right 20 columns add up to the 212 width; the
            // middle is stretched from a single source pixel.
            Draw.texStretch(g, PANEL, x + 21, y + 36, w - 41, inventoryY - 62, 32, 80, 1, 1, 424, 472);
            Draw.texStretch(g, PANEL, x + 192, y + 36, 20, inventoryY - 62, 384, 71, 40, 36, 424, 472);
            Draw.texStretch(g, PANEL, x, y + inventoryY - 26, w, 26, 0, 179, 424, 53, 424, 472);
        }
        // Drawn in both branches, 120 tall, below the upper part.
        Draw.texStretch(g, PANEL, x, y + inventoryY, w, invH, 0, 232, 424, 240, 424, 472);
    }

    private static void reducedSlot(GuiGraphics g, ResourceLocation atlas, int x, int y, int sx, int sy,
                                    int sw, int sh, int dx, int dy) {
        // Source coordinates halve to screen coordinates: a 40×40 region at (192, 6) covers 20×20
        // at x+96, y+3, and is filled by stretching the 2-pixel column just left of it.
        Draw.texStretch(g, atlas, x + sx / 2, y + sy / 2, sw / 2, sh / 2, sx - 2, sy, 2, sh, 424, 232);
        ResourceLocation firepit = Tex.id("elvifen:textures/gui/container/brewing.png");
        // Then an 18×18 image from brewing.png goes at the dx, dy offset, for every caller.
        Draw.texStretch(g, firepit, x + dx, y + dy, 18, 18, 192, 72, 40, 40, 424, 232);
    }

    public static void slot(GuiGraphics g, int x, int y) {
        // One 36×36 source slot drawn at half size.
        Draw.texStretch(g, PANEL, x, y, 18, 18, 42, 143, 36, 36, 424, 472);
    }

    public static void outsetSlot(GuiGraphics g, int x, int y, int w, int h) {
        // The border thickness grows with the smaller side, one pixel for each 18 begun: 18×18
        // gives 1 and 26×20 gives 2.
        int edge = Math.max(1, (int) Math.ceil(Math.min(w, h) / 18.0));
        // The face is drawn first, then the top and left edges from one strip and the right and
        // bottom edges from another, so the edges sit on top of the face.
        Draw.texStretch(g, PANEL, x, y, w, h, 44, 146, 32, 30, 424, 472);
        Draw.texStretch(g, PANEL, x, y, w, edge, 44, 177, 32, 2, 424, 472);
        Draw.texStretch(g, PANEL, x, y + edge, edge, h - edge, 42, 177, 2, 2, 424, 472);
        Draw.texStretch(g, PANEL, x + w - edge, y + edge, edge, h - edge, 76, 143, 2, 2, 424, 472);
        Draw.texStretch(g, PANEL, x, y + h - edge, w - edge, edge, 44, 143, 32, 2, 424, 472);
    }

    public static void textbox(GuiGraphics g, int x, int y, int w, int h) {
        ContainerSearchArt.frame(g, x, y, w, h);
    }

    public static void book(GuiGraphics g, int x, int y, int w, int h) {
        // A two-pixel frame on each side surrounds a fill stretched from one source pixel; w and h
        // need to exceed 4.
        Draw.texStretch(g, BOOK, x, y, w, 2, 424, 46, 422, 4, 846, 472);
        Draw.texStretch(g, BOOK, x, y + h - 2, w, 2, 424, 422, 422, 4, 846, 472);
        Draw.texStretch(g, BOOK, x, y + 2, 2, h - 4, 424, 50, 4, 372, 846, 472);
        Draw.texStretch(g, BOOK, x + w - 2, y + 2, 2, h - 4, 842, 50, 4, 372, 846, 472);
        Draw.texStretch(g, BOOK, x + 2, y + 2, w - 4, h - 4, 430, 60, 1, 1, 846, 472);
    }

    /**
     * Each row is {x, y, length}: a one-pixel-tall run copied from that same spot of the smithing
     * texture.
     */
    private static final int[][] HAMMER_RUNS = {
            {21, 7, 2}, {21, 8, 2}, {19, 9, 6}, {19, 10, 6}, {17, 11, 10}, {29, 11, 4}, {17, 12, 10},
            {29, 12, 4}, {15, 13, 18}, {15, 14, 18}, {17, 15, 14}, {17, 16, 14}, {19, 17, 14}, {19, 18, 14},
            {21, 19, 14}, {21, 20, 14}, {19, 21, 18}, {19, 22, 18}, {19, 23, 18}, {17, 24, 6}, {25, 24, 10},
            {17, 25, 6}, {25, 25, 10}, {15, 26, 6}, {27, 26, 6}, {15, 27, 6}, {27, 27, 6}, {13, 28, 6},
            {29, 28, 2}, {13, 29, 6}, {29, 29, 2}, {11, 30, 6}, {11, 31, 6}, {9, 32, 6}, {9, 33, 6},
            {7, 34, 6}, {7, 35, 6}, {7, 36, 4}, {7, 37, 4}
    };

    public static void hammer(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        // Runs are drawn at (x−7, y−5) in a half-scale pose, so the art lands at half size
        // relative to x, y. Push and pop keep the transform from leaking to later drawing.
        guiGraphics.pose().scale(0.5f, 0.5f, 1f);
        for (int[] r : HAMMER_RUNS)
            Draw.tex(guiGraphics, SMITHING, r[0] - 7, r[1] - 5, r[0], r[1], r[2], 1, 256, 256);
        guiGraphics.pose().popPose();
    }

    public static void brewProgress(GuiGraphics g, int x, int y, float progress) {
        final int color = 0xFFD5D3C9;
        // progress picks how many one-pixel rows to fill out of 19; 0.5 gives 9.5 → 10.
        int rows = Math.round(19 * progress);
        for (int row = 0; row < rows; row++) {
            // Rows 0–10 are a 4-wide band from 6 to 10. From row 11 the band spans 1 to 15 and
            // narrows by one on each side per row, so row 17 spans 7–9 and row 18, at 8–8, is
            // skipped by the guard.
            int left = row < 11 ? 6 : row - 10;
            int right = row < 11 ? 10 : 16 - (row - 10);
            if (right > left) g.fill(x + left, y + row, x + right, y + row + 1, color);
        }
    }
}
