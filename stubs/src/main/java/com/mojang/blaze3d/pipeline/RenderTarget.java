/*
 * Stand-in for Minecraft's RenderTarget: a size and a colour texture. The texture is a real RGBA8 GL
 * texture of that size, made in the GL context current on the constructing thread, so what is drawn
 * into it (or uploaded, as a test does) is what a screenshot reads back.
 */
package com.mojang.blaze3d.pipeline;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

public class RenderTarget {
    public int width;
    public int height;
    protected int colorTextureId;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        colorTextureId = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    /** The depth buffer's texture; this stand-in keeps none, so 0. */
    public int getDepthTextureId() {
        return 0;
    }

    public void resize(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
    }

    public void bindWrite(boolean setViewport) {
    }
}
