/*
 * Rewrites all four arguments of RenderSystem.setShaderColor at method entry, replacing each with
 * PanoramaAlign.hudShaderAlpha of its value before the method body reads it. Because every
 * component goes through the same call, whatever that call does applies equally to color and
 * alpha.
 */
package elvifen.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import elvifen.util.PanoramaAlign;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes every shader color component through the HUD fade.
 */
@Mixin(RenderSystem.class)
public class LegacyHudShaderAlphaMixin {
    /**
     * ordinal counts only float parameters, so 0 to 3 map to red, green, blue and alpha in turn.
     */
    @ModifyVariable(method = "setShaderColor", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private static float elvifen$fadeHudRed(float red) {
        return PanoramaAlign.hudShaderAlpha(red);
    }

    @ModifyVariable(method = "setShaderColor", at = @At("HEAD"), argsOnly = true, ordinal = 1, remap = false)
    private static float elvifen$fadeHudGreen(float green) {
        return PanoramaAlign.hudShaderAlpha(green);
    }

    @ModifyVariable(method = "setShaderColor", at = @At("HEAD"), argsOnly = true, ordinal = 2, remap = false)
    private static float elvifen$fadeHudBlue(float blue) {
        return PanoramaAlign.hudShaderAlpha(blue);
    }

    @ModifyVariable(method = "setShaderColor", at = @At("HEAD"), argsOnly = true, ordinal = 3, remap = false)
    private static float elvifen$fadeHudAlpha(float alpha) {
        return PanoramaAlign.hudShaderAlpha(alpha);
    }
}
