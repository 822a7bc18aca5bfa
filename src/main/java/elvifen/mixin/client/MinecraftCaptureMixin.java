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
    @Unique private WeakReference<ClientLevel> elvifen$capturedLevel =
            new WeakReference<>(null);

    /**
     * require = 0 lets the mixin apply when only one of the two overloads exists.
     */
    @Inject(method = {"disconnect(Lnet/minecraft/client/gui/screens/Screen;Z)V",
            "disconnect(Lnet/minecraft/client/gui/screens/Screen;ZZ)V"},
            at = @At("HEAD"), require = 0)
    private void elvifen$capturePanorama(CallbackInfo ci) {
        elvifen$captureOnce();
    }

    @Unique private void elvifen$captureOnce() {
        Minecraft minecraft = (Minecraft) (Object) this;
        // A cleared weak reference returns null, which never equals a non-null level, and the weak
        // reference does not keep an old level alive.
        if (minecraft.level == null || minecraft.level == elvifen$capturedLevel.get()) return;

        // An exit capture already taken for this level is consumed instead of capturing again. Either
        // way the level is remembered, so nested disconnect overloads do not repeat the capture.
        if (WorldPanorama.consumeExitCaptured(minecraft.level)) {
            elvifen$capturedLevel = new WeakReference<>(minecraft.level);
            return;
        }
        // The level is remembered before capturing, so a second disconnect for the same level
        // returns at the first check.
        elvifen$capturedLevel = new WeakReference<>(minecraft.level);

        // With legacy Iris loaded, an existing local panorama for this world is kept as it is.
        if (WorldPanoramaScreenshot.legacyIrisLoaded()) {
            String key = WorldPanorama.localKey(minecraft);
            // A null key skips this check, and the capture goes ahead.
            if (key != null && WorldPanorama.hasPanorama(key)) return;
        }

        // Stop any loading fog before capturing the level.
        LoadingFog.cancel();
        WorldPanorama.captureCurrent(minecraft);
    }
}
