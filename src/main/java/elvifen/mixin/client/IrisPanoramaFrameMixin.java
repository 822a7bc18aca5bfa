/*
 * Brackets each GameRenderer.renderLevel call, running WorldPanoramaCaptureFrame.frameStarting at
 * its start and frameDone at each normal return. If renderLevel throws, frameDone is not called
 * for that frame.
 */
package elvifen.mixin.client;

import elvifen.util.WorldPanoramaCaptureFrame;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class IrisPanoramaFrameMixin {

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void elvifen$startPanoramaFrame(CallbackInfo ci) {
        WorldPanoramaCaptureFrame.frameStarting();
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void elvifen$finishPanoramaFrame(CallbackInfo ci) {
        WorldPanoramaCaptureFrame.frameDone();
    }
}
