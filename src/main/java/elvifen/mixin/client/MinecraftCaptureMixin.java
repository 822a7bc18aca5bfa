/*
 * At the start of either disconnect overload, the current client level is handled at most once. A
 * weak reference remembers the last level handled. An exit capture already taken for that level is
 * consumed rather than repeated; otherwise loading fog is cancelled and
 * WorldPanorama.captureCurrent takes a new capture. With legacy Iris loaded, a world that already
 * has a local panorama is skipped.
 */
package elvifen.mixin.client;

import java.lang.ref.WeakReference;

import elvifen.util.LoadingFog;
import elvifen.util.WorldPanorama;
import elvifen.util.WorldPanoramaScreenshot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures a panorama of the current level when the client disconnects, at most once per level.
 */
@Mixin(Minecraft.class)
public class MinecraftCaptureMixin {

    /** The level whose exit has already been handled. */
    @Unique private java.lang.ref.WeakReference<net.minecraft.client.multiplayer.ClientLevel> elvifen$capturedLevel =
            new java.lang.ref.WeakReference<>(null);

    /**
     * require = 0 lets the mixin apply when only one of the two overloads exists.
     */
    @Inject(method = {"disconnect(Lnet/minecraft/client/gui/screens/Screen;Z)V",
            "disconnect(Lnet/minecraft/client/gui/screens/Screen;ZZ)V"},
            at = @At("HEAD"), require = 0)
    private void elvifen$capturePanorama(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        elvifen$captureOnce();
    }

    @Unique private void elvifen$captureOnce() {
        Minecraft minecraft = (Minecraft) (Object) this;
        // A cleared weak reference returns null, which never equals a non-null level, and the weak
        // reference does not keep an old level alive.
        if (minecraft.level == null || minecraft.level == elvifen$capturedLevel.get()) return;

        // An exit capture already taken for this level is consumed instead of capturing again. Either
        // way the level is remembered, so nested disconnect overloads do not repeat the capture.
        if (elvifen.util.WorldPanorama.consumeExitCaptured(minecraft.level)) {
            elvifen$capturedLevel = new java.lang.ref.WeakReference<>(minecraft.level);
            return;
        }
        // The level is remembered before capturing, so a second disconnect for the same level
        // returns at the first check.
        elvifen$capturedLevel = new java.lang.ref.WeakReference<>(minecraft.level);

        // With legacy Iris loaded, an existing local panorama for this world is kept as it is.
        if (elvifen.util.WorldPanoramaScreenshot.legacyIrisLoaded()) {
            String key = elvifen.util.WorldPanorama.localKey(minecraft);
            // A null key skips this check, and the capture goes ahead.
            if (key != null && elvifen.util.WorldPanorama.hasPanorama(key)) return;
        }

        // Stop any loading fog before capturing the level.
        elvifen.util.LoadingFog.cancel();
        elvifen.util.WorldPanorama.captureCurrent(minecraft);
    }
}
