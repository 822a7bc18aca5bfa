/*
 * Replaces the dispenser screen's background with a custom texture drawn through PanelBackground
 * whenever container features are enabled for this screen; otherwise the vanilla background is
 * drawn.
 */
package elvifen.mixin.client;

import elvifen.compat.Tex;
import elvifen.util.ContainerFeatures;
import elvifen.util.PanelBackground;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DispenserScreen.class)
public class DispenserScreenMixin {
    private static final ResourceLocation BG = Tex.id("elvifen:textures/gui/container/generic_27.png");

    @Inject(
            method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) return;
        // The same screen object is passed twice, once as the concrete screen and once as
        // AbstractContainerScreenAccessor, along with the texture and the two values 3.
        PanelBackground.render(((DispenserScreen) (Object) this), (AbstractContainerScreenAccessor) this, guiGraphics, BG, 3, 3);
        // Cancelling skips the vanilla background so the two are never drawn over each other.
        ci.cancel();
    }
}
