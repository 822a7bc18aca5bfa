/*
 * Cancels EntityRenderDispatcher.shouldRender with false for any entity that
 * PanoramaCamera.hidePlayer reports, before vanilla's own visibility checks run. For every other
 * entity the hook does nothing and vanilla's frustum test decides.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaCamera;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Skips rendering an entity that the panorama camera asks to hide. */
@Mixin(value = EntityRenderDispatcher.class, priority = 500)
public class PanoramaCameraEntityMixin {
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void elvifen$hideClippedPlayer(Entity entity, Frustum frustum, double x, double y, double z,
            CallbackInfoReturnable<Boolean> cir) {
        if (PanoramaCamera.hidePlayer(entity)) cir.setReturnValue(false);
    }
}
