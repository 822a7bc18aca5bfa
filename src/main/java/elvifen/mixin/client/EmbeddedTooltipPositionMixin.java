/*
 * When CustomSettingsScreen reports a nonzero tooltip offset, wraps each widget's tooltip
 * positioner so tooltips are placed inside a screen area that starts that many pixels lower.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.gui.components.WidgetTooltipHolder;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;

import org.joml.Vector2i;
import org.joml.Vector2ic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WidgetTooltipHolder.class)
public class EmbeddedTooltipPositionMixin {
    @Inject(method = "createTooltipPositioner", at = @At("RETURN"), cancellable = true)
    private void elvifen$embeddedTooltip(CallbackInfoReturnable<ClientTooltipPositioner> ci) {
        int offset = CustomSettingsScreen.tooltipOffset();
        // A zero offset leaves the vanilla positioner untouched.
        if (offset == 0) return;
        ClientTooltipPositioner original = ci.getReturnValue();
        // The original positioner works in a space shifted up by the offset, with the screen
        // shortened to match, then y is shifted back; with offset 20 and mouseY 100, it positions
        // as if the mouse were at 80, then adds 20.
        ci.setReturnValue((ClientTooltipPositioner) (screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight) -> {
            Vector2ic position = original.positionTooltip(screenWidth, screenHeight - offset, mouseX, mouseY - offset, tooltipWidth, tooltipHeight);
            return new Vector2i(position.x(), position.y() + offset);
        });
    }
}
