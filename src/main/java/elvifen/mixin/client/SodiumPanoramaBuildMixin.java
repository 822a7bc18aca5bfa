/*
 * Makes Sodium build and upload every pending chunk section before it draws a panorama face. The
 * vanilla capture asks for nearby chunk builds through PrioritizeChunkUpdates.NEARBY, which Sodium
 * does not read; instead, the updateChunksImmediately argument of SodiumWorldRenderer.setupTerrain
 * (its second boolean) is forced on while WorldPanoramaCapture or WorldPanoramaCaptureFrame is
 * capturing. Outside a capture Sodium's own value is kept. @Pseudo lets the mixin load without Sodium.
 */
package elvifen.mixin.client;

import elvifen.util.WorldPanoramaCapture;
import elvifen.util.WorldPanoramaCaptureFrame;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = {
        "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer",
        "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer"
}, remap = false)
public class SodiumPanoramaBuildMixin {

    @ModifyVariable(method = "setupTerrain", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false)
    private boolean elvifen$buildBeforeCapture(boolean updateChunksImmediately) {
        return updateChunksImmediately || WorldPanoramaCapture.isCapturing() || WorldPanoramaCaptureFrame.active();
    }
}
