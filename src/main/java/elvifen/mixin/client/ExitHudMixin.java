/*
 * Cancels Gui's saving-indicator render at its start whenever the current screen is an
 * ExitPanoramaScreen or the custom pause screen, or a disconnect is under way; otherwise the
 * indicator draws normally.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.screen.ExitPanoramaScreen;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * elvifen: suppresses the vanilla saving indicator while the exit panorama, the disconnect flow or
 * the custom pause screen is up.
 */
@Mixin(Gui.class)
public class ExitHudMixin {

    @Inject(method = "renderSavingIndicator", at = @At("HEAD"), cancellable = true)
    private void elvifen$hideSavingBox(CallbackInfo ci) {
        // A null screen fails the instanceof test and is checked before the class-name test, so
        // then only the disconnect flag can cancel.
        Screen screen = Ui.current();
        // the custom pause screen is matched by class name
        if (screen instanceof ExitPanoramaScreen || ExitPanoramaScreen.isDisconnecting()
                || (screen != null && screen.getClass().getName()
                        .equals("elvifen.screen.CustomPauseScreen"))) {
            ci.cancel();
        }
    }
}
