/*
 * Hooks the start of the status-effect drawing on effect-showing inventory screens and passes the
 * screen, graphics context and mouse position to LegacyInventoryEffects.render. When that call
 * returns true, the vanilla list is cancelled.
 */
package elvifen.mixin.client;

import elvifen.util.LegacyInventoryEffects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets ElviFen draw the status effect list beside inventory screens; vanilla's list is skipped whenever
 * ElviFen has drawn its own.
 */
@Mixin(EffectRenderingInventoryScreen.class)
public abstract class LegacyInventoryEffectsMixin {

    @Inject(method = "renderEffects", at = @At("HEAD"), cancellable = true)
    private void elvifen$effectCards(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo callback) {
        // The mixin is merged into EffectRenderingInventoryScreen, which is a container screen, so
        // casting through Object reaches the real screen instance.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        if (LegacyInventoryEffects.render(screen, graphics, mouseX, mouseY)) {
            callback.cancel();
        }
    }
}
