/*
 * Calls PanoramaFrame.next at the head of Minecraft.runTick, so each pass of the client loop gets
 * a new frame number before anything in it renders. PanoramaSpinMixin compares against that number
 * to detect repeated render calls within one pass.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaFrame;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advances the panorama frame counter at the start of every client tick. */
@Mixin(Minecraft.class)
public class PanoramaFrameMixin {
    @Inject(method = "runTick", at = @At("HEAD"))
    private void elvifen$nextPanoramaFrame(boolean renderLevel, CallbackInfo ci) {
        PanoramaFrame.next();
    }
}
