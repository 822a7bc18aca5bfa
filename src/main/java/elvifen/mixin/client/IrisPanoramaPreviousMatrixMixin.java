/*
 * While a panorama shader capture is active, the previous-frame matrix uniform returns a fresh
 * copy of its parent supplier's matrix instead of running the original get, so the previous and
 * current views match. It targets the uniform class under both package names; outside a capture
 * get runs normally.
 */
package elvifen.mixin.client;

import java.util.function.Supplier;

import elvifen.util.PanoramaShaderCapture;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "net.irisshaders.iris.uniforms.MatrixUniforms$Previous",
        "net.coderbot.iris.uniforms.MatrixUniforms$Previous"
}, remap = false)
public class IrisPanoramaPreviousMatrixMixin {

    @Shadow(remap = false)
    @Final
    private Supplier<?> parent;

    @Inject(method = "get", at = @At("HEAD"), cancellable = true, remap = false)
    private void elvifen$stationaryCaptureView(CallbackInfoReturnable<Matrix4fc> cir) {
        if (PanoramaShaderCapture.active()) {
            // The cast expects parent to supply a Matrix4fc; the copy keeps callers from changing
            // the parent's matrix through the result.
            cir.setReturnValue(new Matrix4f((Matrix4fc) parent.get()));
        }
    }
}
