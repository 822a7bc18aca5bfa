/*
 * Brackets every indexed draw sent through GlStateManager._drawElements with the panorama fog
 * pipeline. beforeDraw returns a State, the real draw runs, and that same State is handed to
 * afterDraw.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import elvifen.util.LegacyPanoramaFogPipeline;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Wraps every indexed GL draw so the panorama fog pipeline can set up and restore its state around it.
 */
@Mixin(targets = "com.mojang.blaze3d.platform.GlStateManager", remap = false)
public class LegacyPanoramaFogDrawMixin {
    @WrapMethod(method = "_drawElements", remap = false)
    private static void elvifen$fogIndexedFace(int mode, int count, int type, long indices,
            Operation<Void> original) {
        LegacyPanoramaFogPipeline.State state = LegacyPanoramaFogPipeline.beforeDraw();
        try {
            original.call(mode, count, type, indices);
        } finally {
            LegacyPanoramaFogPipeline.afterDraw(state);
        }
    }
}
