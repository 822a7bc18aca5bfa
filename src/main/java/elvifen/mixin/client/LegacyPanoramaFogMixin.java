/*
 * Brackets each CubeMap.render call with beginFrame and endFrame. The indexed draws made in
 * between, which the draw hook wraps, therefore fall inside one panorama frame.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import elvifen.util.LegacyPanoramaFogPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.CubeMap;

import org.spongepowered.asm.mixin.Mixin;

/** Marks the start and end of each cube-map panorama frame for ElviFen's panorama fog. */
@Mixin(CubeMap.class)
public class LegacyPanoramaFogMixin {
    @WrapMethod(method = "render")
    private void elvifen$fogFaces(Minecraft minecraft, float yaw, float pitch, float alpha,
            Operation<Void> original) {
        LegacyPanoramaFogPipeline.beginFrame();
        try {
            original.call(minecraft, yaw, pitch, alpha);
        } finally {
            LegacyPanoramaFogPipeline.endFrame();
        }
    }
}
