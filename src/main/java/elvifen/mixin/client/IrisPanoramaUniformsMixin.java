/*
 * Resets the shadowed lastFrame of program uniforms to Integer.MIN_VALUE at the start of update
 * whenever a new PanoramaShaderCapture pass begins or a capture has just ended. It remembers the
 * last pass number and whether the previous update was capturing, so each pass and each capture
 * end triggers the reset only once.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaShaderCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "net.irisshaders.iris.gl.program.ProgramUniforms",
        "net.coderbot.iris.gl.program.ProgramUniforms"
}, remap = false)
public class IrisPanoramaUniformsMixin {

    @Shadow(remap = false)
    int lastFrame;

    // Starts at Long.MIN_VALUE so the first capture pass counts as new unless pass() returns that
    // same value.
    @Unique
    private long elvifen$capturePass = Long.MIN_VALUE;
    @Unique
    private boolean elvifen$wasCapturing;

    @Inject(method = "update", at = @At("HEAD"), remap = false)
    private void elvifen$refreshCaptureView(CallbackInfo ci) {
        boolean capturing = PanoramaShaderCapture.active();
        long pass = PanoramaShaderCapture.pass();
        if ((capturing && pass != elvifen$capturePass)
                || (!capturing && elvifen$wasCapturing)) {
            lastFrame = Integer.MIN_VALUE;
            elvifen$capturePass = pass;
        }
        // Recorded on every call, so only the first update after a capture ends sees wasCapturing
        // true with capturing false.
        elvifen$wasCapturing = capturing;
    }
}
