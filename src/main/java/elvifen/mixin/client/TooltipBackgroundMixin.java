/*
 * Swaps vanilla tooltip background drawing for TooltipPanel's panel at the same rectangle and
 * depth, then cancels so vanilla's background is never painted; require = 0 keeps the game loading
 * if the target method is not matched.
 */
package elvifen.mixin.client;

import elvifen.util.TooltipPanel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TooltipRenderUtil.class)
public class TooltipBackgroundMixin {
    /** Draws the tooltip panel through TooltipPanel. */
    @Unique
    private static void elvifen$drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        TooltipPanel.draw(guiGraphics, x, y, width, height);
    }

    /** Replaces vanilla's tooltip background with the ELVIFEN panel. */
    @Inject(method = "renderTooltipBackground", at = @At("HEAD"), cancellable = true, require = 0)
    private static void elvifen$customTooltipBackground(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int width,
            int height,
            int z,
            CallbackInfo ci
    ) {
        guiGraphics.pose().pushPose();
        // The z argument becomes a pose translation so the panel sits at the tooltip's depth; the
        // push and pop keep that offset from reaching later drawing.
        guiGraphics.pose().translate(0.0F, 0.0F, z);
        elvifen$drawPanel(guiGraphics, x, y, width, height);
        guiGraphics.pose().popPose();
        ci.cancel();
    }
}
