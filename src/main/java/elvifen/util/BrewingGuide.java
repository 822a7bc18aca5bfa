/*
 * Handles the LEFT and RIGHT marker characters in the brewing-stand title. heading strips them
 * from a title for display, and draw renders each marker as a glyph beside the panel, scaled to
 * fit the space to the screen edge.
 */
package elvifen.util;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class BrewingGuide {
  private static final String LEFT = "\uEFF1", RIGHT = "\uEFF2";
  private BrewingGuide() {}

  public static Component heading(Component title) {
    String text = title.getString();
    // A title with neither marker is returned unchanged.
    if (!text.contains(LEFT) && !text.contains(RIGHT)) return title;
    // Formatting codes and both markers are removed and the surrounding whitespace is trimmed. The
    // original title's style is put back on the plain text.
    return Component.literal(ChatFormatting.stripFormatting(text)
        .replace(LEFT, "").replace(RIGHT, "").strip()).setStyle(title.getStyle());
  }

  public static void draw(GuiGraphics g, Font font, int left, int top, int panelWidth, int screenWidth) {
    String translated = Component.translatable("container.brewing").getString();
    if (!translated.contains(LEFT) || !translated.contains(RIGHT)) return;
    int leftWidth = font.width(LEFT), rightWidth = font.width(RIGHT);
    if (leftWidth <= 0 || rightWidth <= 0) return;
    // The scale fits each glyph into the gap between the panel and the screen edge less an 8px
    // margin, capped at 1. For example, left=40 with leftWidth=64 gives 32/64 = 0.5.
    float scale = Math.min(1f, Math.min((left - 8f) / leftWidth,
        (screenWidth - left - panelWidth - 8f) / rightWidth));
    if (scale <= 0f) return;
    try (UiTheme.TextContext ignored = UiTheme.textSurface(false, UiTheme.disabledTextSurface)) {
      glyph(g, font, LEFT, left - 8 - leftWidth * scale, top, scale);
      // The right glyph is anchored at its left edge, so its x needs no scale correction.
      glyph(g, font, RIGHT, left + panelWidth + 8, top, scale);
    }
  }

  private static void glyph(GuiGraphics g, Font font, String glyph, float x, float y, float scale) {
    g.pose().pushPose();
    g.pose().translate(x, y, 0f);
    g.pose().scale(scale, scale, 1f);
    // popPose sits in finally so a failing draw cannot leave the pose stack translated and scaled.
    try { g.drawString(font, glyph, 0, 6, 0xFFFFFFFF, false); }
    finally { g.pose().popPose(); }
  }
}
