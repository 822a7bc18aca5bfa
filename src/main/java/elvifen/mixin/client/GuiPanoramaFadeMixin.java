/*
 * Hooks the start and end of Gui.render to run the panorama-alignment fade. The head hook first
 * lets PanoramaAlign check for arrival, then either cancels the whole HUD or marks the HUD tint
 * active and optionally draws the dim overlay. The tail hook flushes and closes the tint. The
 * active flag and shader colour are shared with PanoramaAlign, so their set and clear steps must
 * stay paired.
 */
package elvifen.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import elvifen.util.PanoramaAlign;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the panorama-alignment fade to the HUD: hides it entirely while
 * {@link PanoramaAlign#exitHudGone()} holds, otherwise draws a full-screen
 * rectangle in the {@link PanoramaAlign#entryDim()} colour over it.
 */
@Mixin(Gui.class)
public class GuiPanoramaFadeMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elvifen$entryFade(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Runs every HUD frame, before exitHudGone is read, so state changes from the arrival
        // check apply to this frame.
        PanoramaAlign.checkArrival(Minecraft.getInstance());

        // Skip the whole HUD while the exit hides it.
        if (PanoramaAlign.exitHudGone()) {
            // Cancelling returns from render at its head, so the tail hook below does not run this
            // frame. The flag is cleared here instead.
            PanoramaAlign.setHudTintActive(false);
            ci.cancel();
            return;
        }
        PanoramaAlign.setHudTintActive(true);

        float alpha = PanoramaAlign.hudAlpha();
        if (alpha < 1f) {
            RenderSystem.enableBlend();
            float[] colour = RenderSystem.getShaderColor();
            RenderSystem.setShaderColor(colour[0], colour[1], colour[2], colour[3]);
        }

        int dim = PanoramaAlign.entryDim();
        // Colour 0 has zero alpha, so the fill would draw nothing.
        if (dim == 0) {
            return; // nothing to draw
        }
        // The dim rectangle itself must not be tinted.
        PanoramaAlign.suppressTint(true);
        // dim is used directly as the ARGB fill colour across the whole GUI.
        guiGraphics.fill(0, 0, guiGraphics.guiWidth(), guiGraphics.guiHeight(), dim);
        PanoramaAlign.suppressTint(false);
    }

    /**
     * Flushes the HUD, ends the HUD tint and resets the shader colour to white
     * for everything rendered afterwards.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void elvifen$resetShaderColor(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Flushing first submits the HUD's batched draws while the tint is still active.
        guiGraphics.flush();
        PanoramaAlign.setHudTintActive(false);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
