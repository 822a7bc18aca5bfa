/*
 * Wraps every call of FogRenderer.setupColor between PanoramaShaderCapture.beginFogColour and
 * endFogColour, marking the span in which fog colour is computed. The finally block runs the end
 * call even when the original throws, so each begin is always paired with an end.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import elvifen.util.PanoramaShaderCapture;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = FogRenderer.class, priority = 400)
public class PanoramaCaptureFogMixin {
    @WrapMethod(method = "setupColor")
    private static void elvifen$matchedCaptureFog(Camera camera, float partialTick,
            ClientLevel level, int viewDistance, float darkenWorldAmount,
            Operation<Void> original) {
        PanoramaShaderCapture.beginFogColour();
        try {
            // Arguments pass through unchanged; only the surrounding capture state differs.
            original.call(camera, partialTick, level, viewDistance, darkenWorldAmount);
        } finally {
            PanoramaShaderCapture.endFogColour();
        }
    }
}
