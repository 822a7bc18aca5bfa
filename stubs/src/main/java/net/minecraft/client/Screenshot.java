/*
 * Stand-in for Minecraft's Screenshot. takeScreenshot reads a render target's colour texture into a
 * new NativeImage, upright (GL hands rows bottom-up) and opaque. grab hands a capture to _grab, which
 * saves it as <game>/screenshots/<name, or the date and time>.png and reports the file in a message.
 * In the game the screenshot key calls grab with the game folder and no name.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

public class Screenshot {
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        _grab(gameDirectory, name, target, messages);
    }

    private static void _grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File folder = new File(gameDirectory, "screenshots");
        folder.mkdir();
        File file = new File(folder, name != null ? name : Util.getFilenameFormattedDateTime() + ".png");
        try (NativeImage image = takeScreenshot(target)) {
            image.writeToFile(file);
            messages.accept(Component.translatable("screenshot.success", Component.literal(file.getName())));
        } catch (IOException error) {
            messages.accept(Component.translatable("screenshot.failure", error.getMessage()));
        }
    }

    public static NativeImage takeScreenshot(RenderTarget target) {
        int width = target.width, height = target.height;
        NativeImage image = new NativeImage(width, height, false);
        ByteBuffer read = MemoryUtil.memAlloc(width * height * 4);
        try {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, target.getColorTextureId());
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, read);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setPixelRGBA(x, height - 1 - y, read.getInt((y * width + x) * 4) | 0xff000000);
                }
            }
        } finally {
            MemoryUtil.memFree(read);
        }
        return image;
    }
}
