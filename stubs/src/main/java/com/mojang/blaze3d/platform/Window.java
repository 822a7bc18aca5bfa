/*
 * Stand-in for Minecraft's Window: the window's size in pixels and the GUI scale.
 */
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private double guiScale = 1;
    private int framerateLimit = 120;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Always 0 in this stub, which has no GLFW window; Minecraft's gives the window handle.
     */
    public long getWindow() {
        return 0L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /**
     * forceUnicode is ignored here, while Minecraft's bumps an odd scale up by one.
     */
    public int calculateScale(int wanted, boolean forceUnicode) {
        int scale = 1;
        while (scale != wanted && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public void setFramerateLimit(int limit) {
        framerateLimit = limit;
    }

    public int getFramerateLimit() {
        return framerateLimit;
    }

    public void updateVsync(boolean vsync) {
    }
}
