/*
 * Wraps WorldPanorama.capture so that every capture runs between opening and closing a
 * WorldPanoramaMotionBlur context. The two motion-blur mixins consult that context.
 */
package elvifen.mixin.sls;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import elvifen.util.WorldPanoramaMotionBlur;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Runs each panorama capture inside its own motion-blur context.
 */
@Pseudo
@Mixin(targets = "elvifen.util.WorldPanorama", remap = false)
public abstract class PanoramaMotionBlurContextMixin {
    @WrapMethod(method = "capture", remap = false)
    private static void sls$isolateMotionBlur(Minecraft minecraft, String key, Operation<Void> original) {
        // Try-with-resources closes the context even if the capture throws.
        try (WorldPanoramaMotionBlur ignored = WorldPanoramaMotionBlur.open(minecraft)) {
            original.call(minecraft, key);
        }
    }
}
