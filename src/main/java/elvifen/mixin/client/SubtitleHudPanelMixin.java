/*
 * While the subtitles HUD option is on, the separate background fills the subtitle overlay draws
 * are merged into one dark panel drawn through HudPanelArt. UiTheme.lightTextSurface is forced
 * false for the length of render and restored at return. The panelDrawn flag is cleared at the
 * start of every render so that only the first fill call in a frame draws anything.
 */
package elvifen.mixin.client;

import java.util.List;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.HudPanelArt;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SubtitleOverlay.class)
public class SubtitleHudPanelMixin {
    /**
     * True after the panel has been drawn in the current render; later fill calls in the same
     * frame are dropped.
     */
    @Unique private boolean elvifen$panelDrawn;
    @Unique private boolean elvifen$previousLightText;

    @Shadow @Final private List<?> audibleSubtitles;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$reset(CallbackInfo ci) {
        elvifen$panelDrawn = false;
        // The prior value is saved so the global flag is put back exactly as it was once the
        // subtitles finish.
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (ElviFenConfigManager.useSubtitlesHud()) UiTheme.lightTextSurface = false;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$end(CallbackInfo ci) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"))
    private void elvifen$panel(GuiGraphics g, int left, int top, int right, int bottom, int color) {
        // With the option off, each fill is passed through unchanged.
        if (!ElviFenConfigManager.useSubtitlesHud()) {
            g.fill(left, top, right, bottom, color);
            return;
        }
        if (elvifen$panelDrawn) return;
        int subtitleCount = Math.max(1, audibleSubtitles.size());
        // The panel grows upward from this fill by one row height per extra subtitle; with 3
        // subtitles, a top of 100 and rows 10 high, the panel starts at 80. An empty list still
        // counts as one row.
        int panelTop = top - (subtitleCount - 1) * (bottom - top);
        HudPanelArt.darkPanel(g, left, panelTop, right, bottom, color);
        elvifen$panelDrawn = true;
    }
}
