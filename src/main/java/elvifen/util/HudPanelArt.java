/*
 * Draws HUD panels through a fill callback. With the custom HUD off, the original rectangle is
 * drawn unchanged. Otherwise the panel is redrawn in a light or dark theme color with one-pixel
 * edges, and its alpha is boosted.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.GuiGraphics;

public final class HudPanelArt {
    private HudPanelArt() {}

    public static boolean enabled() {
        return ElviFenConfigManager.isCustomHud();
    }

    public static void panel(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        panel(g::fill, x1, y1, x2, y2, color, true);
    }

    public static void panel(Fill fill, int x1, int y1, int x2, int y2,
                             int original, boolean ends) {
        panel(fill, x1, y1, x2, y2, original, ends, UiTheme.light());
    }

    public static void darkPanel(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        panel(g::fill, x1, y1, x2, y2, color, true, false);
    }

    public static void darkPanel(Fill fill, int x1, int y1, int x2, int y2,
                                 int original, boolean ends) {
        panel(fill, x1, y1, x2, y2, original, ends, false);
    }

    private static void panel(Fill fill, int x1, int y1, int x2, int y2,
                              int original, boolean ends, boolean light) {
        if (!enabled()) {
            fill.draw(x1, y1, x2, y2, original);
            return;
        }
        // Opaque colors stay opaque, and any other alpha is scaled by 1.52 and capped at 194, so
        // 0x40 becomes 97 and 0x80 becomes 194. Zero alpha or an empty rectangle draws nothing.
        int a = original >>> 24;
        a = a == 255 ? 255 : Math.min(194, Math.round(a * 1.52F));
        if (a == 0 || x2 <= x1 || y2 <= y1) return;
        fill.draw(x1, y1, x2, y2, a << 24 | (light ? 0xD9D3CF : 0x393633));
        int edge = a << 24 | (light ? 0xA39E9B : 0x615D59);
        fill.draw(x1, y1, x1 + 1, y2, edge);
        fill.draw(x2 - 1, y1, x2, y2, edge);
        // Top and bottom edges are optional; the side edges are always drawn.
        if (ends) {
            fill.draw(x1, y1, x2, y1 + 1, edge);
            fill.draw(x1, y2 - 1, x2, y2, edge);
        }
    }

    /**
     * Lets callers draw through GuiGraphics.fill or any other rectangle routine with the same
     * parameters.
     */
    @FunctionalInterface
    public interface Fill {
        void draw(int x1, int y1, int x2, int y2, int color);
    }
}
