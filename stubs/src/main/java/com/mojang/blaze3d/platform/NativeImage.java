/*
 * Stand-in for Minecraft's NativeImage: a plain RGBA pixel buffer in native memory, four bytes a
 * pixel with red first, rows top-down, whose address is kept in the field pixels. A pixel read or
 * written as an int is as it lies in memory: red in bits 0-7, green 8-15, blue 16-23, alpha 24-31.
 * writeToFile writes the image as PNG; close frees the memory.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.lwjgl.system.MemoryUtil;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private long pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        long size = (long) width * height * 4L;
        pixels = useCalloc ? MemoryUtil.nmemCalloc(1L, size) : MemoryUtil.nmemAlloc(size);
        if (pixels == 0L) throw new IllegalStateException("Could not allocate a " + width + "x" + height + " image");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        return MemoryUtil.memGetInt(address(x, y));
    }

    public void setPixelRGBA(int x, int y, int color) {
        MemoryUtil.memPutInt(address(x, y), color);
    }

    private long address(int x, int y) {
        if (pixels == 0L) throw new IllegalStateException("Image is closed");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside " + width + "x" + height);
        }
        return pixels + ((long) y * width + x) * 4L;
    }

    public void writeToFile(File file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = getPixelRGBA(x, y);
                // Memory order ABGR to Java's ARGB: red and blue trade places.
                image.setRGB(x, y, color & 0xff00ff00 | (color & 0xff) << 16 | color >>> 16 & 0xff);
            }
        }
        if (!ImageIO.write(image, "png", file)) throw new IOException("No PNG writer");
    }

    @Override
    public void close() {
        if (pixels != 0L) MemoryUtil.nmemFree(pixels);
        pixels = 0L;
    }
}
