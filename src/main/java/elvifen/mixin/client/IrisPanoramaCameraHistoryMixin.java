/*
 * Freezes the camera position tracker, which also keeps unshifted positions, while a panorama
 * shader capture runs. The first update during a capture snapshots shift, previous, current,
 * previous unshifted and current unshifted; the first update after the capture restores all five
 * and drops the snapshot. While capturing, both previous-position getters return fresh copies of
 * the matching current position, so previous-to-current differences are zero.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaShaderCapture;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.uniforms.CameraUniforms$CameraPositionTracker", remap = false)
public class IrisPanoramaCameraHistoryMixin {

    @Shadow(remap = false)
    @Final
    private Vector3d shift;
    @Shadow(remap = false)
    private Vector3d previousCameraPosition;
    @Shadow(remap = false)
    private Vector3d currentCameraPosition;
    @Shadow(remap = false)
    private Vector3d previousCameraPositionUnshifted;
    @Shadow(remap = false)
    private Vector3d currentCameraPositionUnshifted;

    /**
     * Indexes 0 to 4 hold shift, previous, current, previous unshifted and current unshifted; null
     * outside a capture.
     */
    @Unique
    private Vector3d[] elvifen$cameraHistory;

    @Inject(method = "update", at = @At("HEAD"), remap = false)
    private void elvifen$preserveRealCameraHistory(CallbackInfo ci) {
        if (PanoramaShaderCapture.active()) {
            // Only the first update of a capture snapshots, so later updates in the same capture
            // can't overwrite the real values with capture positions.
            if (elvifen$cameraHistory == null) {
                elvifen$cameraHistory = new Vector3d[] {
                        new Vector3d(shift),
                        new Vector3d(previousCameraPosition),
                        new Vector3d(currentCameraPosition),
                        new Vector3d(previousCameraPositionUnshifted),
                        new Vector3d(currentCameraPositionUnshifted)
                };
            }
        } else if (elvifen$cameraHistory != null) {
            // shift is final and restored with set; the other four fields are reassigned to the
            // snapshot copies before the array is released.
            shift.set(elvifen$cameraHistory[0]);
            previousCameraPosition = elvifen$cameraHistory[1];
            currentCameraPosition = elvifen$cameraHistory[2];
            previousCameraPositionUnshifted = elvifen$cameraHistory[3];
            currentCameraPositionUnshifted = elvifen$cameraHistory[4];
            elvifen$cameraHistory = null;
        }
    }

    @Inject(method = "getPreviousCameraPosition", at = @At("HEAD"), cancellable = true, remap = false)
    private void elvifen$stationaryCaptureCamera(CallbackInfoReturnable<Vector3d> cir) {
        if (PanoramaShaderCapture.active()) {
            // A new Vector3d on each call, so callers can't change currentCameraPosition through
            // the returned value.
            cir.setReturnValue(new Vector3d(currentCameraPosition));
        }
    }

    @Inject(method = "getPreviousCameraPositionUnshifted", at = @At("HEAD"), cancellable = true, remap = false)
    private void elvifen$stationaryCaptureCameraUnshifted(CallbackInfoReturnable<Vector3d> cir) {
        if (PanoramaShaderCapture.active()) {
            cir.setReturnValue(new Vector3d(currentCameraPositionUnshifted));
        }
    }
}
