/*
 * Stand-in for Minecraft's FogRenderer: sets the world's fog colour and distances on the render
 * state.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;

public class FogRenderer {
    private static float fogRed;
    private static float fogGreen;
    private static float fogBlue;

    public static void setupColor(Camera camera, float partialTick, net.minecraft.client.multiplayer.ClientLevel level, int renderDistance, float darkenWorldAmount) {
        // The colour fields are never set, so fog is always black here; Minecraft works the colour
        // out from level and camera.
        RenderSystem.setShaderFogColor(fogRed, fogGreen, fogBlue);
    }

    public static void setupFog(Camera camera, FogMode fogMode, float farPlaneDistance, boolean shouldCreateFog, float partialTick) {
        RenderSystem.setShaderFogStart(fogMode == FogMode.FOG_SKY ? 0.0F : farPlaneDistance - Math.clamp(farPlaneDistance / 10.0F, 4.0F, 64.0F));
        RenderSystem.setShaderFogEnd(farPlaneDistance);
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
