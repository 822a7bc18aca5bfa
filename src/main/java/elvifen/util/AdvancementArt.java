/*
 * Replaces the vanilla advancement-screen sprites with custom drawing, but only while the
 * custom-screens option is on and the advancements screen is open. Sprites it does not handle
 * return false from draw and drawCropped. A title_box sprite records the tooltip bounds and clears
 * stale bands. Box sprites, whole or cropped, are each recorded as a band. The next frame sprite
 * then draws a divider across the recorded bands in its own accent colour and resets the shared
 * static state. This relies on the title and box sprites being drawn before the frame sprite.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.List;

import elvifen.compat.Draw;
import elvifen.compat.Tex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.resources.ResourceLocation;

public final class AdvancementArt {
  private static final ResourceLocation PANEL =
      Tex.id("elvifen:textures/gui/tooltip.png");
  private static final int COMPLETED_ACCENT = 0xFF649F6C;
  private static final int GOAL_ACCENT = 0xFFC4A052;
  private static final long SHINE_START = System.nanoTime();
  /**
   * Bounds of the last title box; set by draw and cleared by finishHeader.
   */
  private static Bounds tooltip;
  private record Bounds(int x, int y, int w, int h) {}
  private record Band(int x, int y, int w, int h, boolean obtained) {}
  /**
   * Box sprites recorded since the last title box or frame; finishHeader draws a divider for each
   * one.
   */
  private static final List<Band> bands = new ArrayList<>(2);
  private AdvancementArt() {}

  /**
   * Draws a 252x136 panel with 2px highlight borders on the top and left, 2px edge borders on the
   * right and bottom, and a 4px shadow strip below it reaching y+140.
   */
  public static void window(GuiGraphics g, int x, int y) {
    g.fill(x, y, x + 252, y + 136, UiTheme.panel());
    g.fill(x, y, x + 252, y + 2, UiTheme.highlight());
    g.fill(x, y + 2, x + 2, y + 136, UiTheme.highlight());
    g.fill(x + 250, y + 2, x + 252, y + 136, UiTheme.edge());
    g.fill(x + 2, y + 134, x + 250, y + 136, UiTheme.edge());
    g.fill(x, y + 136, x + 252, y + 140, UiTheme.shadow());
  }

  /**
   * Matches only sprites in the minecraft namespace whose path starts with advancements/.
   */
  private static boolean owns(ResourceLocation sprite) {
    return AdvancementChrome.enabled()
        && Minecraft.getInstance().screen instanceof AdvancementsScreen
        && sprite != null && "minecraft".equals(sprite.getNamespace())
        && sprite.getPath().startsWith("advancements/");
  }

  public static boolean draw(GuiGraphics g, ResourceLocation sprite, int x, int y, int w, int h) {
    if (!owns(sprite)) return false;
    String path = sprite.getPath();
    if (path.contains("_frame_")) {
      // The _obtained suffix is checked first, so an obtained goal or challenge frame still gets
      // the completed accent.
      int accent = path.endsWith("_obtained") ? COMPLETED_ACCENT
          : path.contains("challenge_") ? 0xFF9A7BAC
          : path.contains("goal_") ? GOAL_ACCENT : 0xFF918B81;
      // Runs before the slot is drawn, so the pending bands take this frame's accent and the slot
      // is painted over any divider it overlaps.
      finishHeader(g, accent);
      WorkstationArt.outsetSlot(g, x, y, w, h);
      g.fill(x + 2, y + 1, x + w - 2, y + 2, accent);
      // Goal frames also get the animated highlight over the 1px accent line, inset 2px on each
      // side.
      if (path.contains("goal_")) shine(g, x + 2, y + 1, w - 4, accent);
      return true;
    }
    if (path.equals("advancements/title_box")) {
      // A new tooltip starts here, so bands left from an earlier one are dropped before later box
      // sprites are recorded against these bounds.
      bands.clear();
      tooltip = new Bounds(x, y, w, h);
      Draw.nineSlice(g, PANEL, x, y, w, h, 479, 68, 4, 4, 4, 12, 0.5f);
      return true;
    }
    if (path.startsWith("advancements/box_")) {
      // A box lying wholly inside the tooltip is already covered by the tooltip panel, so only its
      // band is recorded.
      if (!insideTooltip(x, y, w, h))
        Draw.nineSlice(g, PANEL, x, y, w, h, 479, 68, 4, 4, 4, 12, 0.5f);
      bands.add(new Band(x, y, w, h, path.endsWith("_obtained")));
      return true;
    }
    return false;
  }

  // Sweeps a short highlight across the accent line during the first 900 ms of every 3 s cycle.
  private static void shine(GuiGraphics g, int x, int y, int width, int accent) {
    long phase = ((System.nanoTime() - SHINE_START) / 1_000_000L) % 3000L;
    if (phase >= 900L || width <= 0) return;
    // The centre moves from -3 to width+3 over 900 ms. For example, with width 20 and phase 450,
    // centre = -3 + 26*450/900 = 10.
    float center = -3f + (width + 6) * phase / 900f;
    for (int i = 0; i < width; i++) {
      // The light falls off linearly over 3px and peaks at 0.7. At 1.5px from the centre it is
      // 0.35.
      float light = Math.max(0f, 1f - Math.abs(i - center) / 3f) * 0.7f;
      if (light <= 0f) continue;
      int r = accent >> 16 & 255, green = accent >> 8 & 255, b = accent & 255;
      // Each channel moves toward 255 by the light amount. For example, r=100 at light 0.35 gives
      // 100 + round(155*0.35) = 154.
      int color = 0xFF000000 | (r + Math.round((255 - r) * light)) << 16
          | (green + Math.round((255 - green) * light)) << 8
          | b + Math.round((255 - b) * light);
      g.fill(x + i, y, x + i + 1, y + 1, color);
    }
  }

  /**
   * Draws the full-size nine-slice shifted by -u,-v under a scissor, so only the w x h window at
   * x,y shows, as if cut from the whole box.
   */
  public static boolean drawCropped(GuiGraphics g, ResourceLocation sprite, int fullW, int fullH,
      int u, int v, int x, int y, int w, int h) {
    if (!owns(sprite) || !sprite.getPath().startsWith("advancements/box_")) return false;
    if (!insideTooltip(x, y, w, h)) {
      g.enableScissor(x, y, x + w, y + h);
      Draw.nineSlice(
          g, PANEL, x - u, y - v, fullW, fullH, 479, 68, 4, 4, 4, 12, 0.5f);
      g.disableScissor();
    }
    bands.add(new Band(x, y, w, h, sprite.getPath().endsWith("_obtained")));
    return true;
  }
  /**
   * The rectangle counts as inside only when it lies wholly within the tooltip; a partial overlap
   * returns false.
   */
  private static boolean insideTooltip(int x, int y, int w, int h) {
    return tooltip != null && x >= tooltip.x && y >= tooltip.y
        && x + w <= tooltip.x + tooltip.w && y + h <= tooltip.y + tooltip.h;
  }


  private static void finishHeader(GuiGraphics g, int accent) {
    if (!bands.isEmpty()) {
      int left = bands.stream().mapToInt(b -> b.x).min().orElse(0);
      int right = bands.stream().mapToInt(b -> b.x + b.w).max().orElse(left);
      for (Band band : bands) {
        int dividerY = (tooltip == null || tooltip.y >= band.y ? band.y + band.h - 2 : band.y) + 1;
        int start = Math.max(left + 2, band.x), end = Math.min(right - 2, band.x + band.w);
        if (end > start) g.fill(start, dividerY, end, dividerY + 1, accent);
      }
    }
    // State is reset even when there were no bands, so the next title box starts clean.
    bands.clear();
    tooltip = null;
  }
}
