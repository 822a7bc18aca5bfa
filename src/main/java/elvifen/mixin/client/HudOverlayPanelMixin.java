/*
 * Restyles the player list overlay while it renders. At the start of render the light-text flag is
 * saved and forced off if the player-list setting is on, then restored at return. The width
 * argument is always replaced by the sidebar-aware width. Every fill call is then rewritten:
 * 8-pixel-high row fills keep their alpha but take a fixed dark RGB. Any other fill becomes a dark
 * panel drawn by HudPanelArt, and the original fill is given color 0.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.HudPanelArt;
import elvifen.util.SidebarHudRenderer;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Player-list panel styling. While the player-list setting is on, the list is drawn on dark panels
 * with dark-surface text; the available width is narrowed to leave room for the sidebar.
 */
@Mixin(PlayerTabOverlay.class)
public class HudOverlayPanelMixin {
    /**
     * Holds the flag value from the start of render so the return hook can put it back unchanged.
     */
    @Unique private boolean elvifen$previousLightText;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$begin(CallbackInfo ci) {
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (ElviFenConfigManager.usePlayerListHud()) UiTheme.lightTextSurface = false;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$end(CallbackInfo ci) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }

    /**
     * ordinal 0 with argsOnly picks the first int parameter of render, the available width.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int elvifen$roomForSidebar(int width, GuiGraphics graphics, int ignoredScreenWidth,
                                       Scoreboard scoreboard, Objective objective) {
        // Applied whether or not the player-list setting is on.
        return SidebarHudRenderer.playerListWidth(width, scoreboard);
    }

    /**
     * require = 0 lets the game load without error if no matching fill call is found.
     */
    @ModifyArgs(method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"),
            require = 0)
    private void elvifen$panel(Args args, GuiGraphics g, int ignoredWidth, Scoreboard scoreboard,
                               Objective objective) {
        if (!ElviFenConfigManager.usePlayerListHud()) return;
        int x1 = args.get(0), y1 = args.get(1), x2 = args.get(2), y2 = args.get(3);
        int color = args.get(4);
        // 8-pixel-high fills are the per-row backgrounds; recolor them, keeping alpha.
        boolean header = y2 - y1 == 8;
        if (header) {
            // Masking keeps only the alpha byte; for example 0x80FFFFFF becomes 0x80393633.
            args.set(4, (color & 0xff000000) | 0x393633);
            return;
        }
        // The panel receives the original bounds and color before the vanilla fill is neutralised.
        HudPanelArt.darkPanel(g, x1, y1, x2, y2, color);
        // Color 0 has zero alpha, so the vanilla fill leaves the dark panel visible.
        args.set(4, 0);
    }

}
