/*
 * Replaces the report reason screen's flat description fill with the text-field widget skin, and
 * suppresses render's outline calls, while ReportingStyle is active. When the style is off, both
 * wrapped calls run as before.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import elvifen.compat.Tex;
import elvifen.util.ReportingStyle;
import elvifen.util.WidgetSkin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.reporting.ReportReasonSelectionScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ReportReasonSelectionScreen.class)
public class ReportReasonPanelMixin {
    @WrapOperation(
        method = "render",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V")
    )
    private void elvifen$description(
        GuiGraphics g, int left, int top, int right, int bottom, int color,
        Operation<Void> original
    ) {
        // Falls back to the original fill when the style is off or WidgetSkin.draw returns false,
        // so the panel is always drawn one way or the other. The fill's corner coordinates become
        // width and height; for example, left 10 and right 110 give width 100.
        if (!ReportingStyle.active((Screen) (Object) this)
            || !WidgetSkin.draw(g, Tex.minecraft("widget/text_field"),
                left, top, right - left, bottom - top, -1)) {
            original.call(g, left, top, right, bottom, color);
        }
    }

    @WrapOperation(
        method = "render",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;renderOutline(IIIII)V")
    )
    private void elvifen$noVanillaOutline(
        GuiGraphics g, int x, int y, int width, int height, int color,
        Operation<Void> original
    ) {
        // With the style active, every renderOutline call in render is dropped, not only the one
        // around the description.
        if (!ReportingStyle.active((Screen) (Object) this))
            original.call(g, x, y, width, height, color);
    }
}
