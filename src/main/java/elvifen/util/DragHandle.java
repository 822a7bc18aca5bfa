/*
 * Paints a six-dot grip of 2x2-pixel squares in three rows and two columns on a 3-pixel pitch,
 * covering x to x+5 and centerY-4 to centerY+4.
 */
package elvifen.util;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws a two-column, six-dot drag handle.
 */
public final class DragHandle {
    private DragHandle() {
    }

    public static void draw(GuiGraphics g, int x, int centerY, boolean active) {
        // Shorthand for an enabled handle.
        draw(g, x, centerY, active, true);
    }

    public static void draw(GuiGraphics g, int x, int centerY, boolean active, boolean enabled) {
        // Dimmed when disabled, highlighted when active, otherwise themed.
        int color = !enabled ? 0xFF706B67 : active ? 0xFF8CBF90
                : (UiTheme.light() ? 0xFF716A65 : 0xFFAAA39E);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 2; column++) {
                int dotX = x + column * 3;
                int dotY = centerY - 4 + row * 3;
                g.fill(dotX, dotY, dotX + 2, dotY + 2, color);
            }
        }
    }
}
