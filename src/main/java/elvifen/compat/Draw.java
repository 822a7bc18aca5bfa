/*
 * Blit helpers for GUI drawing that first pass every texture or sprite id through UiTheme, then
 * draw it plainly, tinted, stretched or as a 9-slice. The sprite methods draw themed tooltip
 * backgrounds through nineSlice and other themed sprites as one whole texture scaled to the target
 * box. Unthemed sprites go to vanilla blitSprite.
 */
package elvifen.compat;

import com.mojang.blaze3d.systems.RenderSystem;

import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Textured drawing helpers that resolve textures and sprites through {@link UiTheme}. */
public final class Draw {
    private Draw() {
    }

    public static void tex(GuiGraphics g, ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        texture = UiTheme.texture(texture);
        g.blit(texture, x, y, u, v, w, h, texW, texH);
    }

    /** Same as the untinted form, tinted by an ARGB {@code color}. */
    public static void tex(GuiGraphics g, ResourceLocation texture,
                           int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {
        texture = UiTheme.texture(texture);
        // Unpacks ARGB; for example, 0x80FF0000 gives r 255, g 0, b 0 and a 128, each scaled to
        // 0..1 for setColor.
        int r = (color >> 16) & 0xFF, gg = (color >> 8) & 0xFF, b = color & 0xFF, a = (color >>> 24) & 0xFF;
        g.setColor(r / 255f, gg / 255f, b / 255f, a / 255f);
        g.blit(texture, x, y, u, v, w, h, texW, texH);
        // Resets the shader colour to white so the tint does not carry over to later draws.
        g.setColor(1f, 1f, 1f, 1f);
    }

    public static void texStretch(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h,
                                  float u, float v, int uw, int vh, int texW, int texH) {
        texture = UiTheme.texture(texture);
        // Blending is enabled so translucent texels blend, and it is left enabled after the call.
        RenderSystem.enableBlend();
        // Maps the uw×vh texel region at (u,v) onto a w×h screen box, stretching it as needed.
        g.blit(texture, x, y, w, h, u, v, uw, vh, texW, texH);
    }

    /** 9-slice: preserves the corners, stretches the edges/centre to fill w×h. */
    public static void nineSlice(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h,
                                 int texW, int texH, int left, int top, int right, int bottom, float scale) {
        // midU and midV are the texel size of the middle band between the borders.
        int midU = texW - left - right, midV = texH - top - bottom;
        // Destination borders are scaled and rounded, but kept at least one pixel wide.
        int dl = Math.max(1, Math.round(left * scale));
        int dt = Math.max(1, Math.round(top * scale));
        int dr = Math.max(1, Math.round(right * scale));
        int db = Math.max(1, Math.round(bottom * scale));
        // Example: a 22×20 texture with borders 9,9,9,7 at scale 1 in a 50×30 box gives corners of
        // 9×9, 9×9, 9×7 and 9×7, and a 32×14 middle drawn from a 4×4 texel centre.
        int midW = Math.max(0, w - dl - dr), midH = Math.max(0, h - dt - db);
        texStretch(g, texture, x, y, dl, dt, 0, 0, left, top, texW, texH);
        texStretch(g, texture, x + w - dr, y, dr, dt, texW - right, 0, right, top, texW, texH);
        texStretch(g, texture, x, y + h - db, dl, db, 0, texH - bottom, left, bottom, texW, texH);
        texStretch(g, texture, x + w - dr, y + h - db, dr, db, texW - right, texH - bottom, right, bottom, texW, texH);
        // When the box is narrower than both side borders, the edge and centre pieces are skipped
        // and the corners overlap.
        if (midW > 0) {
            texStretch(g, texture, x + dl, y, midW, dt, left, 0, midU, top, texW, texH);
            texStretch(g, texture, x + dl, y + h - db, midW, db, left, texH - bottom, midU, bottom, texW, texH);
        }
        if (midH > 0) {
            texStretch(g, texture, x, y + dt, dl, midH, 0, top, left, midV, texW, texH);
            texStretch(g, texture, x + w - dr, y + dt, dr, midH, texW - right, top, right, midV, texW, texH);
        }
        if (midW > 0 && midH > 0) {
            texStretch(g, texture, x + dl, y + dt, midW, midH, left, top, midU, midV, texW, texH);
        }
    }

    /**
     * Draws a sprite, using the themed texture when there is one (tinted by {@code color});
     * otherwise falls back to the vanilla sprite.
     */
    public static void sprite(GuiGraphics g, ResourceLocation sprite, int x, int y, int w, int h, int color) {
        ResourceLocation texture = UiTheme.spriteTexture(sprite);
        if (texture != null) {
            // Themed tooltip sprites are 9-sliced from a fixed 22×20 layout with borders 9, 9, 9
            // and 7.
            if ("minecraft".equals(sprite.getNamespace()) && sprite.getPath().startsWith("tooltip/")) {
                // Themed tooltip backgrounds are drawn as 9-slices.
                nineSlice(g, texture, x, y, w, h, 22, 20, 9, 9, 9, 7, 1.0f);
                return;
            }
            // The texture size is passed as w×h, so the whole texture is mapped onto the box.
            tex(g, texture, x, y, 0, 0, w, h, w, h, color);
            return;
        }
        g.blitSprite(sprite, x, y, w, h);
    }

    public static void sprite(GuiGraphics g, ResourceLocation sprite, int x, int y, int w, int h) {
        ResourceLocation texture = UiTheme.spriteTexture(sprite);
        if (texture != null) {
            if ("minecraft".equals(sprite.getNamespace()) && sprite.getPath().startsWith("tooltip/")) {
                nineSlice(g, texture, x, y, w, h, 22, 20, 9, 9, 9, 7, 1.0f);
                return;
            }
            texStretch(g, texture, x, y, w, h, 0, 0, w, h, w, h);
            return;
        }
        g.blitSprite(sprite, x, y, w, h);
    }
}
