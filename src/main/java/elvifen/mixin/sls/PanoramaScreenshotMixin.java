/*
 * Takes over Screenshot.grab for the world panorama's own faces: when WorldPanoramaScreenshot owns
 * the file (a panorama_N.png or sky_N.png in a folder of ElviFen's panorama store), the face is
 * captured and saved by WorldPanoramaScreenshot.grab, which crops the capture's edge padding or
 * hands the face to its cube blend, and the vanilla grab is cancelled. Every other screenshot goes
 * on as usual. Hooking grab runs before obsavel's ScreenshotMixin, which takes over _grab.
 */
package elvifen.mixin.sls;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import elvifen.util.WorldPanoramaScreenshot;

import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Saves the panorama capture's faces through WorldPanoramaScreenshot. */
@Mixin(Screenshot.class)
public abstract class PanoramaScreenshotMixin {
    @Inject(method = "grab(Ljava/io/File;Ljava/lang/String;Lcom/mojang/blaze3d/pipeline/RenderTarget;Ljava/util/function/Consumer;)V",
            at = @At("HEAD"), cancellable = true)
    private static void sls$grabPanoramaFace(File directory, String fileName, RenderTarget target,
            Consumer<Component> messages, CallbackInfo ci) {
        if (!WorldPanoramaScreenshot.owns(directory, fileName)) return;
        // The capture renders faces at the target's own size, so they are read back unscaled.
        WorldPanoramaScreenshot.grab(directory, fileName, target, 1);
        ci.cancel();
    }
}
