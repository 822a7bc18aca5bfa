/*
 * Stand-in for Minecraft's RenderSystem: the render state. Blending does nothing here; the shader
 * colour and the projection matrix are kept.
 */
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final Matrix4f projectionMatrix = new Matrix4f();

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }
}
