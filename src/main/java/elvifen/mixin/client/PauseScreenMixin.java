/*
 * At the start of PauseScreen.init, shows a new CustomPauseScreen through Ui.show and cancels
 * vanilla's init, but only when the pause-screen option is enabled. A PauseScreen that
 * ScreenControlBridge reports as a host is never replaced, even with the option on, and
 * initialises as vanilla.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomPauseScreen;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the vanilla pause screen with CustomPauseScreen when enabled in the config. */
@Mixin(PauseScreen.class)
public class PauseScreenMixin {
    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void replacePauseScreen(CallbackInfo ci) {
        if (ScreenControlBridge.isHost((Screen) (Object) this)) return;
        if (!ElviFenConfigManager.usePauseScreen()) return;
        Ui.show(new CustomPauseScreen());
        ci.cancel();
    }
}
