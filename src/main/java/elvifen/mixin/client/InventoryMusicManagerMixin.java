/*
 * Runs InventoryMusic's tick ahead of MusicManager's own tick on every call.
 */
package elvifen.mixin.client;

import elvifen.util.InventoryMusic;

import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ticks InventoryMusic first and skips MusicManager's own tick when it asks to. */
@Mixin(MusicManager.class)
public class InventoryMusicManagerMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void elvifen$observe(CallbackInfo ci) {
        // A true result cancels only this tick; on false, vanilla music handling runs after it.
        if (InventoryMusic.tick()) ci.cancel();
    }
}
