/*
 * Replaces the hopper screen's background with a custom panel when container features are enabled
 * for this screen. Drawing is handed to PanelBackground, which takes the screen, its accessor view
 * and the texture. The game's background code is then cancelled.
 */
package elvifen.mixin.client;

import elvifen.compat.Tex;
import elvifen.util.ContainerFeatures;
import elvifen.util.PanelBackground;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the hopper screen background with the {@code generic_27.png} panel.
 */
@Mixin(HopperScreen.class)
public class HopperScreenMixin {
    private static final ResourceLocation BG = Tex.id("elvifen:textures/gui/container/generic_27.png");

    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        // Disabled: the game's background is drawn as usual.
        if (!ContainerFeatures.enabled(this)) {
            return;
        }

        PanelBackground.render((HopperScreen) (Object) this, (AbstractContainerScreenAccessor) this, guiGraphics, BG, 5, 1);
        // Cancels so the game's background is not drawn over the panel.
        ci.cancel();
    }
}
