/*
 * Draws a stepped frame of dark blocks along the top and bottom of a screen, sized from the screen
 * height, and slides both bands off-screen as an animation progress falls toward zero. Each column
 * takes its height from fixed design tables that have fixed ends and a repeating middle. Every
 * block gets lip strips and a small trail of translucent squares seeded from its column and row,
 * so the pattern stays the same from frame to frame. Nothing is drawn when frame decorations are
 * off in the config.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.GuiGraphics;

public final class TitleBorder {
    static final int BLOCK_FILL = 0xFF141210;
    static final int DECO_FILL = 0x18FFFFFF;
    static final int LIP_FILL = 0xFF6C6359;
    static final int UNDER_LIP_FILL = 0xFF413A36;
    static final float LIP_FRACTION = 0.12f;
    static final float DECO_FRACTION = 0.14f;

    private static final float BOTTOM_LEDGE = 0.18f;
    private static final float TOP_LEDGE = 0.38f;

    private static final float SCREEN_BLOCKS = 10.8f;

    /**
     * Blocks stacked above the base block for each design column. BOTTOM and TOP are indexed by
     * the same design column, so both must keep 18 entries.
     */
    private static final int[] BOTTOM = {3, 2, 1,1,1,1, 0,0, 1,1,1,1, 0,
            1,1,
            2, 2, 3};

    /**
     * Blocks hanging from the top edge for each design column.
     */
    private static final int[] TOP = {2, 1, 1,1,1, 0, 1,1,1,1, 0, 0,
            1,1,1,1,
            2,2};

    private static final int ENDS = 5;
    /**
     * Design columns between the two fixed ends: 18 − 10 = 8, which is the period of the repeating
     * middle.
     */
    private static final int MIDDLE = BOTTOM.length - 2 * ENDS;

    /**
     * Unit used by the drawBlock overload that takes no unit; it sizes the lips and the squares.
     */
    public static final int BLOCK = 50;

    private TitleBorder() {}

    public static int blockFor(int screenHeight) {
        // About 10.8 blocks fit the screen height, with a floor of 12 px. For example, 270 gives
        // round(25.0) = 25, and 108 gives 10, which is raised to 12.
        return java.lang.Math.max(12, java.lang.Math.round(screenHeight / SCREEN_BLOCKS));
    }

    public static void draw(GuiGraphics g, int width, int height, int block) {
        draw(g, width, height, block, 1f);
    }

    public static void draw(GuiGraphics g, int width, int height, int block, float progress) {
        if (block <= 0 || width <= 0 || height <= 0 || progress <= 0f)
            return;
        if (!ElviFenConfigManager.isFrameDecorations())
            return;

        // out is 0 at full progress and 1 as progress nears 0; progress above 1 clamps out to 0.
        float out = 1f - java.lang.Math.min(1f, progress);

        // Uses at least 10 columns so both five-column ends fit. For example, width 480 with block
        // 40 gives 12 columns.
        int columns = java.lang.Math.max(2 * ENDS, java.lang.Math.round(width / (float) block));
        int lip = lipPixels(block);
        int bottomLedge = java.lang.Math.round(block * BOTTOM_LEDGE);
        int topLedge = java.lang.Math.round(block * TOP_LEDGE);
        int bandShift = bandShift(block, progress);
        // Far enough to lift the top band, its lip included, fully above the screen when out
        // reaches 1.
        int headerShift = java.lang.Math.round(out * (topLedge + block + lip));

        for (int c = 0; c < columns; c++) {
            // Edges are rounded from c·width/columns, so neighbouring columns share an edge and
            // the row spans the whole width with no gaps. Column widths may differ by a pixel.
            int x = java.lang.Math.round((float) (c * width) / columns);
            int w = java.lang.Math.round((float) ((c + 1) * width) / columns) - x;

            int design = designColumn(c, columns);

            int stack = BOTTOM[design];
            // Draws stack + 1 blocks. The r = 0 block has its top bottomLedge above the screen
            // bottom and hangs below it. Only the highest block gets a lip.
            for (int r = 0; r <= stack; r++) {
                int y = height - bottomLedge - (r * block) + bandShift;
                drawBlock(g, x, y, w, block, r == stack, false, true, c, r, block);
            }

            int hang = TOP[design];
            for (int r = 0; r < hang; r++) {
                // The first hanging block ends topLedge below the screen top, and the lowest one
                // carries the under-lip.
                int y = topLedge - block + (r * block) - headerShift;
                // Rows are seeded from 100 so that top blocks never reuse the bottom band's
                // decoration seeds.
                drawBlock(g, x, y, w, block, false, r == hang - 1, true, c, 100 + r, block);
            }
        }
    }

    // Fixed design columns at both ends, the middle section repeats.
    private static int designColumn(int c, int columns) {
        if (c < ENDS)
            return c;
        // With 12 columns, c = 11 maps to 17 and c = 7 maps to 13, so the right end always uses
        // the last five entries.
        if (c >= columns - ENDS)
            return BOTTOM.length - (columns - c);
        // With 12 columns, c = 5 and 6 give 5 and 6. On wider screens the middle wraps back to 5
        // every 8 columns.
        return ENDS + ((c - ENDS) % MIDDLE);
    }

    public static int bandShift(int block, float progress) {
        if (!ElviFenConfigManager.isFrameDecorations())
            return 0;
        // Pushes the bottom band down by up to four blocks, with progress clamped to 0..1. For
        // example, block 40 at progress 0.5 gives 80.
        return java.lang.Math.round((1f - java.lang.Math.min(1f, java.lang.Math.max(0f, progress))) * block * 4f);
    }

    static void drawBlock(GuiGraphics g, int x, int y, int w, int h, boolean lip, boolean lipBelow, boolean squares,
            int seedC, int seedR) {
        // Takes BLOCK (50) as the unit for lip and square sizes, whatever the block's own size.
        drawBlock(g, x, y, w, h, lip, lipBelow, squares, seedC, seedR, BLOCK);
    }

    static void drawBlock(GuiGraphics g, int x, int y, int w, int h, boolean lip, boolean lipBelow, boolean squares,
            int seedC, int seedR, int unit) {
        int lipPx = lipPixels(unit);
        // The lip sits just above the block and the under-lip just below, so both lie outside the
        // w×h area.
        if (lip)
            g.fill(x, y - lipPx, x + w, y, LIP_FILL);
        g.fill(x, y, x + w, y + h, BLOCK_FILL);
        if (lipBelow)
            g.fill(x, y + h, x + w, y + h + lipPx, UNDER_LIP_FILL);
        if (squares)
            decorate(g, seedC, seedR, x, y, w, h, java.lang.Math.max(1, java.lang.Math.round(unit * DECO_FRACTION)));
    }

    static int lipPixels(int block) {
        // 12% of the block, at least 1 px. For example, block 40 gives round(4.8) = 5.
        return java.lang.Math.max(1, java.lang.Math.round(block * LIP_FRACTION));
    }

    /**
     * Walk directions: four straight moves, then four diagonals.
     */
    private static final int[][] STEPS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};

    private static void decorate(GuiGraphics g, int c, int r, int x, int y, int w, int h, int deco) {
        int seed = hash(c * 7 + 3, r * 11 + 5);
        // Blocks with an even seed stay plain.
        if ((seed & 1) == 0)
            return;

        int roll = (seed >>> 1) % 20;
        // A roll of 0–5 gives 1 square, 6–14 gives 2, 15–17 gives 3, and 18–19 gives 4.
        final int length = roll < 6 ? 1 : roll < 15 ? 2 : roll < 18 ? 3 : 4;

        // Positions run over 0..size−deco so a square never crosses the block edge. The floor of 1
        // keeps floorMod from dividing by zero.
        int roomX = java.lang.Math.max(1, w - deco + 1);
        int roomY = java.lang.Math.max(1, h - deco + 1);

        int[] xs = new int[length];
        int[] ys = new int[length];

        xs[0] = java.lang.Math.floorMod(hash(c, r + 101), roomX);
        ys[0] = java.lang.Math.floorMod(hash(r, c + 203), roomY);
        int placed = 1;

        for (int i = 1; i < length; i++) {
            // Each new square steps one square-width from the last. It tries all eight directions,
            // starting from a hashed one, and skips moves that leave the block or land on an
            // earlier square.
            int first = java.lang.Math.floorMod(hash(c + i * 13, r + i * 17), STEPS.length);
            boolean stepped = false;
            for (int k = 0; k < STEPS.length && !stepped; k++) {
                int[] step = STEPS[(first + k) % STEPS.length];
                int nx = xs[placed - 1] + step[0] * deco;
                int ny = ys[placed - 1] + step[1] * deco;
                if (nx < 0 || ny < 0 || nx >= roomX || ny >= roomY)
                    continue;
                boolean revisits = false;
                for (int j = 0; j < placed; j++)
                    if (xs[j] == nx && ys[j] == ny) {
                        revisits = true;
                        break;
                    }
                if (revisits)
                    continue;
                xs[placed] = nx;
                ys[placed] = ny;
                placed++;
                stepped = true;
            }
            // If every direction is blocked, the trail ends early and only the squares placed so
            // far are drawn.
            if (!stepped)
                break;
        }

        for (int i = 0; i < placed; i++)
            g.fill(x + xs[i], y + ys[i], x + xs[i] + deco, y + ys[i] + deco, DECO_FILL);
    }

    /**
     * A deterministic mix of two ints. The sign bit is cleared, so results are never negative.
     */
    static int hash(int a, int b) {
        int h = a * 0x27D4EB2D ^ b * 0x165667B1;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        return h & 0x7FFFFFFF;
    }
}
