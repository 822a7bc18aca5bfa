/*
 * Replaces the -1 (opaque white) text color literal in tooltip text rendering with UiTheme's
 * foreground for that color; with require = 0, a missing constant leaves vanilla unchanged.
 */
package elvifen.mixin.client;

import elvifen.util.UiTheme;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ClientTextTooltip.class)
public class TooltipTextContrastMixin {

    @ModifyConstant(method = "renderText", constant = @Constant(intValue = -1), require = 0)
    private int elvifen$tooltipTextColor(int color) {
        return UiTheme.foreground(color);
    }
}
