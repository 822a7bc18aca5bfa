/*
 * While a player row renders, switches UiTheme.lightTextSurface to the light-theme setting when
 * custom screens are on, and restores the saved value afterwards. It also replaces the row's
 * background fills with a bevelled themed panel. The begin and end hooks bracket render, and the
 * instance field carries the previous value between them.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.social.PlayerEntry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerEntry.class)
public class SocialPlayerEntryMixin {
    @Unique
    private boolean elvifen$previousLightText;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$begin(CallbackInfo ci) {
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (ElviFenConfigManager.isCustomScreens()) UiTheme.lightTextSurface = UiTheme.light();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$end(CallbackInfo ci) {
        // The RETURN injection runs at each return point of render, so the saved value is put back
        // whichever path render exits through.
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }

    @WrapOperation(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"))
    private void elvifen$rowPanel(GuiGraphics g, int x, int y, int right, int bottom, int color,
            Operation<Void> original) {
        // Only the two known row background colors are replaced; every other fill in render passes
        // through unchanged.
        if (ElviFenConfigManager.isCustomScreens() && (color == PlayerEntry.BG_FILL || color == PlayerEntry.BG_FILL_REMOVED)) {
            // Normal rows take the theme panel color. Removed rows take one of two fixed colors,
            // depending on whether the light theme is active.
            int face = color == PlayerEntry.BG_FILL ? UiTheme.panel() : UiTheme.light() ? 0xFFC5BFBB : 0xFF302D2B;
            original.call(g, x, y, right, bottom, face);
            // A 1px highlight runs along the top and left and an edge line along the bottom and
            // right. Because right and bottom are exclusive bounds, bottom - 1 and right - 1 are
            // the last pixels inside the row.
            g.fill(x, y, right, y + 1, UiTheme.highlight());
            g.fill(x, y + 1, x + 1, bottom, UiTheme.highlight());
            g.fill(x, bottom - 1, right, bottom, UiTheme.edge());
            g.fill(right - 1, y, right, bottom - 1, UiTheme.edge());
            return;
        }
        original.call(g, x, y, right, bottom, color);
    }
}
