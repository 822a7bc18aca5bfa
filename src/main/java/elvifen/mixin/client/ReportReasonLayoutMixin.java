/*
 * Gives the report reason screen a 60-pixel footer and a clamped description height when
 * ReportingStyle is active for it; otherwise both hooks leave vanilla behaviour unchanged.
 */
package elvifen.mixin.client;

import elvifen.util.ReportingStyle;

import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.reporting.ReportReasonSelectionScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ReportReasonSelectionScreen.class)
public class ReportReasonLayoutMixin {
    @Shadow @Final private HeaderAndFooterLayout layout;

    @Inject(
        method = "repositionElements",
        at = @At("HEAD")
    )
    private void elvifen$roomForActions(CallbackInfo ci) {
        // Set at the head, so repositionElements arranges the screen with the taller footer
        // already in place.
        if (ReportingStyle.active((Screen) (Object) this)) layout.setFooterHeight(60);
    }

    @Inject(
        method = "descriptionHeight",
        at = @At("HEAD"),
        cancellable = true
    )
    private void elvifen$descriptionHeight(CallbackInfoReturnable<Integer> cir) {
        Screen screen = (Screen) (Object) this;
        // Uses a quarter of the screen height clamped to 62..90. For example, a screen height of
        // 200 gives 50, raised to 62, and 480 gives 120, capped at 90.
        if (ReportingStyle.active(screen))
            cir.setReturnValue(Math.min(90, Math.max(62, screen.height / 4)));
    }
}
