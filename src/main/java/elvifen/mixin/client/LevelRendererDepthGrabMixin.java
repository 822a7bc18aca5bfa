/*
 * At the return of LevelRenderer.renderLevel, it calls WorldPanoramaDepth.grabPending. Any pending
 * panorama depth read therefore happens after that frame's level geometry has been drawn.
 */
package elvifen.mixin.client;

import elvifen.util.WorldPanoramaDepth;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reads any pending panorama depth buffer once the level has been rendered. */
@Mixin(LevelRenderer.class)
public class LevelRendererDepthGrabMixin {
    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void elvifen$readAfterLegacyWorld(CallbackInfo ci) {
        WorldPanoramaDepth.grabPending();
    }
}
