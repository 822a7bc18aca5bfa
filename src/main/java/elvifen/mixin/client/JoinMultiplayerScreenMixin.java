/*
 * After the multiplayer screen initialises, swaps it for a CustomSelectWorldScreen built with the
 * same parent screen and 1. The swap is skipped when this screen is a ScreenControlBridge host or
 * the config turns the server list screen off.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomSelectWorldScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(JoinMultiplayerScreen.class)
public class JoinMultiplayerScreenMixin {

    @Shadow @Final private Screen lastScreen;

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$replaceScreen(CallbackInfo ci) {
        if (ScreenControlBridge.isHost((Screen) (Object) this)) {
            return;
        }
        if (!ElviFenConfigManager.useServerListScreen()) return;
        Minecraft mc = Minecraft.getInstance();
        Ui.show(elvifen$serversScreen());
        // Queued on the client thread: if this screen has become current again after the immediate
        // swap, it is replaced once more.
        mc.execute(() -> {
            if (Ui.current() == (Object) this) Ui.show(elvifen$serversScreen());
        });
    }

    private Screen elvifen$serversScreen() {
        // Built fresh on each call, so the immediate and deferred swaps get separate instances.
        return new CustomSelectWorldScreen(lastScreen, 1);
    }
}
