/*
 * While WorldPanoramaCapture reports sky-only mode, every SodiumWorldRenderer.drawChunkLayer call
 * is cancelled at its start, as LegacyPanoramaSkyOnlyChunksMixin does for vanilla's
 * renderSectionLayer. Sodium's terrain layers are then not drawn and the sky is kept. Both
 * Sodium package names are targeted; @Pseudo lets the mixin load when neither class is present.
 */
package elvifen.mixin.client;

import elvifen.util.WorldPanoramaCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer",
        "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer"
}, remap = false)
public class PanoramaSkyOnlySodiumWorldMixin {

    @Inject(method = "drawChunkLayer", at = @At("HEAD"), cancellable = true, remap = false)
    private void elvifen$skyWithoutTerrain(CallbackInfo ci) {
        if (WorldPanoramaCapture.isSkyOnly()) ci.cancel();
    }
}
