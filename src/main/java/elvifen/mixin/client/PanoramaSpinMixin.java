/*
 * Adjusts the menu panorama's rotation. The 0.1 spin increment is scaled by the Loading Screen
 * rotation multiplier except while a camera transition is active, and both the spin value and the
 * 10-degree pitch pass through PanoramaAlign. Spin is resolved only once per PanoramaFrame number;
 * later render calls in the same frame restore the value saved by the first call, so every
 * panorama drawn in that frame starts from the same angle.
 */
package elvifen.mixin.client;

import elvifen.platform.LoaderBridge;
import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaAlign;
import elvifen.util.PanoramaFrame;

import net.minecraft.client.renderer.PanoramaRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies Loading Screen rotation settings to the shared menu panorama. */
@Mixin(PanoramaRenderer.class)
public class PanoramaSpinMixin {
    @Shadow private float spin;
    /**
     * Holds the frame number the saved spin belongs to. Starting at Long.MIN_VALUE makes the first
     * render treat its frame as new, unless PanoramaFrame.current returns that same value.
     */
    private long elvifen$spinFrame = Long.MIN_VALUE;
    private float elvifen$spinAtFrameStart;

    @ModifyConstant(method = "render", constant = @Constant(floatValue = 0.1f))
    private float elvifen$menuRotationSpeed(float step) {
        // For example, a multiplier of 2 turns each step into 0.2; during a camera transition
        // vanilla's 0.1 is kept as is.
        return PanoramaAlign.isCameraTransitionActive()
                ? step
                : step * LoadingScreenSettings.rotationMultiplier();
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$alignSpin(CallbackInfo ci) {
        long frame = PanoramaFrame.current();
        if (frame == elvifen$spinFrame) {
            // Further render calls within the same frame reuse the spin
            // sampled by the frame's first call.
            spin = elvifen$spinAtFrameStart;
            return;
        }
        // Only the first call of a frame goes through PanoramaAlign, and its result becomes the
        // starting spin for every later call in that frame.
        spin = PanoramaAlign.spinFor(spin);
        if (LoaderBridge.getInstance().isModLoaded("elvifen")) {
            spin = spin;
        }
        elvifen$spinFrame = frame;
        elvifen$spinAtFrameStart = spin;
    }

    /** Lets PanoramaAlign adjust vanilla's 10-degree panorama pitch. */
    @ModifyConstant(method = "render", constant = @Constant(floatValue = 10.0f))
    private float elvifen$alignPitch(float pitch) {
        // Whatever pitchFor returns replaces each 10.0f literal in render.
        return PanoramaAlign.pitchFor(pitch);
    }
}
