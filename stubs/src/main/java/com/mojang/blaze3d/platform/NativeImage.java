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
import java.io.InputStream;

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

    /** Reads a PNG (or any image ImageIO reads) into a new image. */
    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage source = ImageIO.read(stream);
        if (source == null) throw new IOException("Not an image");
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = source.getRGB(x, y);
                image.setPixelRGBA(x, y, argb & 0xff00ff00 | (argb & 0xff) << 16 | argb >>> 16 & 0xff);
            }
        }
        return image;
    }

    /**
     * Scales the rectangle at (x, y) of this image to the whole of the target, each target pixel
     * taking the average of the source pixels it covers.
     */
    public void resizeSubRectTo(int x, int y, int width, int height, NativeImage target) {
        for (int ty = 0; ty < target.height; ty++) {
            int y0 = y + ty * height / target.height;
            int y1 = Math.max(y0 + 1, y + (ty + 1) * height / target.height);
            for (int tx = 0; tx < target.width; tx++) {
                int x0 = x + tx * width / target.width;
                int x1 = Math.max(x0 + 1, x + (tx + 1) * width / target.width);
                long[] sum = new long[4];
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int color = getPixelRGBA(sx, sy);
                        for (int c = 0; c < 4; c++) sum[c] += color >>> (c * 8) & 0xff;
                    }
                }
                int count = (x1 - x0) * (y1 - y0);
                int color = 0;
                for (int c = 0; c < 4; c++) color |= (int) (sum[c] / count) << (c * 8);
                target.setPixelRGBA(tx, ty, color);
            }
        }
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
