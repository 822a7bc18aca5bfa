/*
 * Restyles the chat background. Every GuiGraphics.fill inside ChatComponent is redirected:
 * pure-black fills at least 12 px wide become dark panels through HudPanelArt, and all other fills
 * pass through unchanged. During one render, static fields gather the vertical extent of the
 * panels that have nonzero alpha. When render returns, a one-pixel edge is drawn just above the
 * top panel and just below the lowest one. While chat renders, UiTheme.lightTextSurface is forced
 * false and then restored.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.HudPanelArt;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public class ChatHudPanelMixin {
    /**
     * Non-null only after at least one panel with nonzero alpha was gathered in the current
     * render; it is cleared at the head of render and again after the edges are drawn.
     */
    @Unique private static HudPanelArt.Fill elvifen$fill;
    @Unique private boolean elvifen$previousLightText;
    @Unique private static int elvifen$left, elvifen$right, elvifen$top, elvifen$bottom;
    @Unique private static int elvifen$topColor, elvifen$bottomColor;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$reset(CallbackInfo ci) {
        elvifen$fill = null;
        // The previous value is saved before the override so the return hook can put it back.
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (ElviFenConfigManager.useChatHud()) UiTheme.lightTextSurface = false;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$ends(CallbackInfo ci) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
        if (elvifen$fill == null) return;
        elvifen$edge(elvifen$top - 1, elvifen$topColor);
        elvifen$edge(elvifen$bottom, elvifen$bottomColor);
        elvifen$fill = null;
    }

    @Unique
    private static void elvifen$edge(int y, int color) {
        // Edge alpha keeps 255 as is, and otherwise is alpha*1.52 rounded and capped at 194. For
        // example 100 becomes 152, while 128 gives 195 and is capped to 194. The RGB part is
        // always the fixed value below.
        int alpha = color >>> 24;
        alpha = alpha == 255 ? 255 : Math.min(194, Math.round(alpha * 1.52F));
        elvifen$fill.draw(elvifen$left, y, elvifen$right, y + 1, (alpha << 24) | 0x615D59);
    }

    @Redirect(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"))
    private static void elvifen$background(GuiGraphics g, int x1, int y1, int x2, int y2,
                                          int color) {
        // The current transform is copied because the stored lambda is also called later from
        // elvifen$ends, after the pose stack may have changed. Restoring the snapshot inside
        // push/pop draws in the original space and leaves the caller's pose untouched.
        Matrix4f backgroundPose = new Matrix4f(g.pose().last().pose());
        elvifen$draw((left, top, right, bottom, tint) -> {
            g.pose().pushPose();
            g.pose().last().pose().set(backgroundPose);
            g.fill(left, top, right, bottom, tint);
            g.pose().popPose();
        }, x1, y1, x2, y2, color);
    }

    @Unique
    private static void elvifen$draw(HudPanelArt.Fill fill, int x1, int y1, int x2, int y2,
                                    int color) {
        // Only fills whose RGB is zero, at any alpha, and at least 12 px wide are treated as
        // panels. Everything else falls through to the plain draw at the end.
        if (ElviFenConfigManager.useChatHud()
                && (color & 0x00FFFFFF) == 0 && x2 - x1 >= 12) {
            HudPanelArt.darkPanel(fill, x1, y1, x2, y2, color, false);
            // A fully transparent fill still gets a panel drawn but is not counted toward the edge
            // bounds.
            if (!ElviFenConfigManager.useChatHud() || color >>> 24 == 0) return;
            // The first panel sets all four bounds. Later panels only push top up or bottom down,
            // each taking the colour of the panel that set it, while left and right stay from the
            // first panel.
            if (elvifen$fill == null) {
                elvifen$left = x1;
                elvifen$right = x2;
                elvifen$top = y1;
                elvifen$bottom = y2;
                elvifen$topColor = color;
                elvifen$bottomColor = color;
            } else {
                if (y1 < elvifen$top) {
                    elvifen$top = y1;
                    elvifen$topColor = color;
                }
                if (y2 > elvifen$bottom) {
                    elvifen$bottom = y2;
                    elvifen$bottomColor = color;
                }
            }
            // The latest lambda is kept, so the edges are drawn with that fill's pose snapshot.
            elvifen$fill = fill;
            return;
        }
        fill.draw(x1, y1, x2, y2, color);
    }
}
