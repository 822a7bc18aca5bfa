/*
 * Intercepts leaving a local world from the pause screen. The first disconnect is cancelled and
 * ExitPanoramaScreen is shown with the world's key. Its callback then calls onDisconnect again,
 * and that second call passes straight through.
 */
package elvifen.mixin.sls;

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

@Mixin(PauseScreen.class)
public class PauseExitMixin {
    @Shadow private void onDisconnect() {}

    /**
     * Set just before the re-entrant onDisconnect call, so this hook skips the second pass instead
     * of reopening the exit screen in a loop.
     */
    @Unique private boolean sls$captured;
    @Inject(method = "onDisconnect()V", at = @At("HEAD"), cancellable = true)
    private void sls$leaveWithIrisPanorama(CallbackInfo ci) {
        if (sls$captured) return;
        Minecraft minecraft = Minecraft.getInstance();
        String key = WorldPanorama.localKey(minecraft);
        // When there is no local key or panoramas are disabled, the normal disconnect runs
        // untouched.
        if (key == null || !WorldPanorama.enabled) return;
        ci.cancel();
        // The pause screen is passed along as the third argument to ExitPanoramaScreen.
        minecraft.setScreen(new ExitPanoramaScreen(key, () -> {
            sls$captured = true;
            this.onDisconnect();
        }, (PauseScreen) (Object) this));
    }
}
