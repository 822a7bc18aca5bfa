/*
 * Resets the hover panorama whenever the title screen is initialised. It also repeats the
 * per-frame hover update and dimming on the title screen's own renderPanorama.
 */
package elvifen.mixin.sls;

import elvifen.util.PanoramaHover;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zalvavik.HoverState;

@Mixin(TitleScreen.class)
public class TitleScreenResetMixin {
    @Inject(method = "init()V", at = @At("TAIL"))
    private void sls$resetPanorama(CallbackInfo ci) {
        // Screen init runs both when the screen opens and when it is resized, so enterTitle is
        // called in both cases.
        PanoramaHover.enterTitle(Minecraft.getInstance());
    }

    // Dims the whole title screen while the hovered panorama is blending in.
    @Inject(method = "renderPanorama(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"))
    private void sls$intermediateTitlePanorama(GuiGraphics graphics, float delta, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // HoverState.take() supplies the recorded hover key for this frame's update, as in
        // ScreenPanoramaMixin.
        PanoramaHover.update(client, HoverState.take());
        if (PanoramaHover.isBlending()) {
            // Unlike ScreenPanoramaMixin, this fill takes its size from the window's GUI-scaled
            // dimensions rather than the screen's fields.
            graphics.fill(0, 0, client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight(), PanoramaHover.dimColor());
        }
    }
}
