/*
 * Every vector returned by Camera.getLookVector goes through
 * PanoramaShaderCapture.fogColourDirection, and whatever that returns replaces vanilla's result
 * for all callers.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import elvifen.util.PanoramaShaderCapture;

import net.minecraft.client.Camera;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Camera.class)
public class PanoramaFogCameraMixin {
    @ModifyReturnValue(method = "getLookVector", at = @At("RETURN"))
    private Vector3f elvifen$fogColourDirection(Vector3f direction) {
        return PanoramaShaderCapture.fogColourDirection(direction);
    }
}
