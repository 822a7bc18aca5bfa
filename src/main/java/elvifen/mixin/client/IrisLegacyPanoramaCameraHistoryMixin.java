/*
 * Freezes the legacy-package camera position tracker while a panorama shader capture runs. The
 * first update during a capture snapshots shift and both camera positions; the first update after
 * the capture writes them back and drops the snapshot, so positions changed during capture are
 * replaced by the pre-capture values. While capturing, getPreviousCameraPosition returns a copy of
 * the current position, so previous and current match.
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
@Mixin(targets = "net.coderbot.iris.uniforms.CameraUniforms$CameraPositionTracker", remap = false)
public class IrisLegacyPanoramaCameraHistoryMixin {

    @Shadow(remap = false)
    @Final
    private Vector3d shift;
    @Shadow(remap = false)
    private Vector3d previousCameraPosition;
    @Shadow(remap = false)
    private Vector3d currentCameraPosition;

    /**
     * Null except between the first update of a capture and the first update after it; holds
     * shift, previous and current in that order.
     */
    @Unique
    private Vector3d[] elvifen$cameraHistory;

    @Inject(method = "update", at = @At("HEAD"), remap = false)
    private void elvifen$preserveRealCameraHistory(CallbackInfo ci) {
        if (PanoramaShaderCapture.active()) {
            if (elvifen$cameraHistory == null) {
                // Only the first update of a capture snapshots, so later updates in the same
                // capture can't overwrite the real values with capture positions.
                elvifen$cameraHistory = new Vector3d[] {
                        new Vector3d(shift),
                        new Vector3d(previousCameraPosition),
                        new Vector3d(currentCameraPosition)
                };
            }
        } else if (elvifen$cameraHistory != null) {
            // shift is final, so it is restored in place with set; the other two fields are
            // reassigned to the stored copies.
            shift.set(elvifen$cameraHistory[0]);
            previousCameraPosition = elvifen$cameraHistory[1];
            currentCameraPosition = elvifen$cameraHistory[2];
            elvifen$cameraHistory = null;
        }
    }

    @Inject(method = "getPreviousCameraPosition", at = @At("HEAD"), cancellable = true, remap = false)
    private void elvifen$stationaryCaptureCamera(CallbackInfoReturnable<Vector3d> cir) {
        if (PanoramaShaderCapture.active()) {
            cir.setReturnValue(new Vector3d(currentCameraPosition));
        }
    }
}
