/*
 * Lets WorldPanoramaMotionBlur substitute the configuration that an optional motion-blur mod
 * reads. @Pseudo with remap off lets the mixin name a target class that may be absent at runtime.
 */
package elvifen.mixin.sls;

import elvifen.util.WorldPanoramaMotionBlur;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns the masked motion-blur configuration while one is provided.
 */
@Pseudo
@Mixin(targets = "net.natural.motionblur.config.ConfigManager", remap = false)
public abstract class NaturalMotionBlurConfigMixin {
    @Inject(method = "getConfig", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sls$maskCaptureConfig(CallbackInfoReturnable<Object> ci) {
        Object masked = WorldPanoramaMotionBlur.maskedConfig();
        // A null mask means no substitute, so the original getConfig runs; otherwise the call
        // returns early with the masked object.
        if (masked != null) ci.setReturnValue(masked);
    }
}
