/*
 * At the end of Camera.setup, passes the camera's resulting position, yaw, pitch and partial tick
 * to PanoramaCamera.pose. If a pose comes back, its position and rotation are written through
 * Camera's own protected setters. A null pose leaves vanilla's camera exactly as setup left it.
 * Because the hook runs at TAIL, any override is built from vanilla's finished values for this
 * frame.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaCamera;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Camera.class, priority = 500)
public abstract class PanoramaCameraMixin {
    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    @Inject(method = "setup", at = @At("TAIL"))
    private void elvifen$easePerspective(BlockGetter level, Entity entity, boolean detached,
            boolean mirrored, float partialTick, CallbackInfo ci) {
        Camera camera = (Camera) (Object) this;
        PanoramaCamera.Pose pose = PanoramaCamera.pose(
                camera.getPosition(), camera.getYRot(), camera.getXRot(), partialTick);
        if (pose != null) {
            setPosition(pose.position());
            setRotation(pose.yaw(), pose.pitch());
        }
    }
}
