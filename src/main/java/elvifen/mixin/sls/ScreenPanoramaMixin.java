/*
 * After any screen draws its panorama, advances the hover-driven panorama state with the key taken
 * from HoverState. It then dims the screen while a blend is running.
 */
package elvifen.mixin.sls;

import elvifen.util.PanoramaHover;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zalvavik.HoverState;

@Mixin(Screen.class)
public class ScreenPanoramaMixin {
    @Inject(method = "renderPanorama(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"))
    private void sls$hoverPanorama(GuiGraphics guiGraphics, float partialTick, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Passes whatever HoverState.take() yields, which is the value the list-entry mixins
        // record on hover.
        PanoramaHover.update(minecraft, HoverState.take());
        // The fill spans this screen's own width and height, in the colour from
        // PanoramaHover.dimColor().
        if (PanoramaHover.isBlending()) guiGraphics.fill(0, 0, ((Screen) (Object) this).width, ((Screen) (Object) this).height, PanoramaHover.dimColor());
    }
}
