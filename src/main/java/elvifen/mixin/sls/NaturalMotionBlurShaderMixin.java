/*
 * Stops an optional motion-blur mod's shader manager from updating its per-frame state while
 * WorldPanoramaMotionBlur reports an active capture.
 */
package elvifen.mixin.sls;

import elvifen.util.WorldPanoramaMotionBlur;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the motion-blur frame updates while a panorama capture is active.
 */
@Pseudo
@Mixin(targets = "net.natural.motionblur.ShaderManager", remap = false)
public abstract class NaturalMotionBlurShaderMixin {
    /**
     * Because require is 0, startup does not fail when the target lacks one or both of these
     * methods.
     */
    @Inject(method = {"setFrameMotionBlur", "captureWorldProjection"}, at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void sls$keepRealFrameUniforms(CallbackInfo ci) {
        if (WorldPanoramaMotionBlur.isActive()) ci.cancel();
    }
}
