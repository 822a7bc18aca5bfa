/*
 * Holds ReceivingLevelScreen open while FreshWorldPanorama or PanoramaAlign asks for it, and
 * reports it as a pause screen during those holds. After a close that was not cancelled, it opens
 * any screen FreshWorldPanorama deferred.
 */
package elvifen.mixin.client;

import elvifen.util.FreshWorldPanorama;
import elvifen.util.PanoramaAlign;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps the receiving-level screen open while a panorama hold or handover is still running. */
@Mixin(ReceivingLevelScreen.class)
public class LevelHandoffMixin {
    @Inject(method = "onClose", at = @At("HEAD"), cancellable = true)
    private void elvifen$holdForSwing(CallbackInfo ci) {
        // The fresh-world hold is checked first; the handover hold only applies when it does not hold.
        if (FreshWorldPanorama.hold(Minecraft.getInstance())) {
            ci.cancel();
            return;
        }
        if (PanoramaAlign.holdHandover()) ci.cancel();
    }

    /**
     * A TAIL injection only runs when onClose reaches its end, so a close cancelled at HEAD never
     * opens the deferred screen.
     */
    @Inject(method = "onClose", at = @At("TAIL"))
    private void elvifen$openShaderFirstJoin(CallbackInfo ci) {
        FreshWorldPanorama.openDeferredScreen(Minecraft.getInstance());
    }

    @Inject(method = "isPauseScreen", at = @At("HEAD"), cancellable = true)
    private void elvifen$pauseForSwing(CallbackInfoReturnable<Boolean> cir) {
        // Only overrides the answer during a hold or handover animation; otherwise vanilla's own
        // return value stands.
        if (FreshWorldPanorama.holding() || PanoramaAlign.isHandoverAnimating()) cir.setReturnValue(true);
    }
}
