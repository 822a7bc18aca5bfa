/*
 * While WorldPanoramaCapture reports sky-only mode, every LevelRenderer.renderSectionLayer call is
 * cancelled at its start. Chunk section layers are then not drawn, and the rest of the scene, such
 * as the sky, is kept.
 */
package elvifen.mixin.client;

import elvifen.util.WorldPanoramaCapture;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LegacyPanoramaSkyOnlyChunksMixin { @Inject(method = "renderSectionLayer", at = @At("HEAD"), cancellable = true) private void elvifen$skyWithoutTerrain(CallbackInfo ci) { if (WorldPanoramaCapture.isSkyOnly()) ci.cancel(); } }
