/*
 * Cancels vanilla label drawing when the current screen's panel is handled by this mod.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.ContainerFeatures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the vanilla renderLabels at HEAD when the screen panel is ours.
 */
@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenLabelMixin {
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void elvifen$hideVanillaLabels(GuiGraphics g, int mouseX, int mouseY, CallbackInfo ci) {
        if (!elvifen$panelIsOurs()) return;
        // Cancelling at HEAD skips all of vanilla's label drawing for this call.
        ci.cancel();
    }

    @Unique
    private boolean elvifen$panelIsOurs() {
        // The inventory and creative screens are decided by their own config switches; every other
        // container screen is decided by ContainerFeatures.enabled.
        if ((Object) this instanceof InventoryScreen) return ElviFenConfigManager.useInventoryScreen();
        if ((Object) this instanceof CreativeModeInventoryScreen) return ElviFenConfigManager.useCreativeScreen();
        return ContainerFeatures.enabled(this);
    }
}
