/*
 * Intercepts PauseScreen.onDisconnect. When world panoramas are enabled and WorldPanorama gives a
 * key for the current world, it shows an ExitPanoramaScreen instead of disconnecting right away.
 * That screen receives the key, the pause screen to return to, and a callback. The callback sets
 * the captured flag and calls onDisconnect again, which this time passes straight through to
 * vanilla.
 */
package elvifen.mixin.client;

import elvifen.screen.ExitPanoramaScreen;
import elvifen.util.WorldPanorama;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Captures a world panorama before disconnecting from the pause screen. */
@Mixin(PauseScreen.class)
public class PauseExitBridgeLegacyMixin {
    /**
     * Never reset once set, so every later onDisconnect on this pause screen instance disconnects
     * directly without another capture.
     */
    @Unique private boolean elvifen$exitCaptured;
    @Shadow private void onDisconnect() {}

    @Inject(method = "onDisconnect", at = @At("HEAD"), cancellable = true)
    private void elvifen$leaveWithPanorama(CallbackInfo ci) {
        if (elvifen$exitCaptured) return;
        Minecraft minecraft = Minecraft.getInstance();
        String key = WorldPanorama.localKey(minecraft);
        // A null key or disabled panoramas fall through to the normal disconnect without
        // cancelling it.
        if (key == null || !WorldPanorama.enabled) return;
        ci.cancel();
        minecraft.setScreen(new ExitPanoramaScreen(key, () -> {
            elvifen$exitCaptured = true;
            onDisconnect();
        }, (PauseScreen) (Object) this));
    }
}
