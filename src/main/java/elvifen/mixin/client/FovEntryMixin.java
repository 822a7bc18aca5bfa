/*
 * Hooks getFov's return so PanoramaAlign can replace the field of view, and reports the result
 * back to PanoramaAlign for calls that use the FOV setting.
 */
package elvifen.mixin.client;

import elvifen.util.PanoramaAlign;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * elvifen: lets {@link PanoramaAlign} adjust the field of view returned by the game renderer.
 */
@Mixin(value = GameRenderer.class, priority = 500)
public class FovEntryMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void elvifen$entryFov(Camera camera, float partialTick, boolean useFovSetting,
            CallbackInfoReturnable<Double> cir) {
        float actual = (float) cir.getReturnValueD();
        float eased = PanoramaAlign.entryFov(actual, useFovSetting);
        // only calls that use the FOV setting report the world FOV
        if (useFovSetting) PanoramaAlign.observeWorldFov(eased);
        // The double is narrowed to float for PanoramaAlign; writing back only on a change means
        // an unchanged FOV keeps its full double value.
        if (eased != actual) {
            cir.setReturnValue((double) eased);
        }
    }
}
