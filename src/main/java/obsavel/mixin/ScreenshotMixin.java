/*
 * Intercepts the start of Screenshot._grab and cancels it, so the capture goes through
 * FastScreenshot. FastScreenshot then passes the image to LegacySave, together with the original
 * directory, file name and message consumer.
 */
package obsavel.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import obsavel.FastScreenshot;
import obsavel.LegacySave;

/**
 * Replaces Minecraft's own screenshot capture with FastScreenshot, saving the captured image
 * through LegacySave.
 */
@Mixin(Screenshot.class)
public class ScreenshotMixin {

    @Inject(method = "_grab", at = @At("HEAD"), cancellable = true)
    private static void faster$capture(File screenshotDir, String filename, RenderTarget target,
                                       Consumer<Component> messagesConsumer, CallbackInfo ci) {
        // Cancelling stops the built-in grab from running after this hook, so the frame is
        // captured and saved only once.
        ci.cancel();
        // The lambda saves the image once FastScreenshot has it, and messagesConsumer is also
        // handed over directly for FastScreenshot's own messages.
        FastScreenshot.captureForGrab(target, 1,
                image -> LegacySave.save(screenshotDir, filename, image, messagesConsumer),
                messagesConsumer);
    }
}
