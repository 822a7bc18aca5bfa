/*
 * Runs after vanilla has set up fog. For terrain fog only, it always records the fog colour and
 * vanilla's end distance with LoadingFog. Only while LoadingFog is active does it rewrite the
 * shader fog. The new end comes from vanilla's end and the distance to undrawn terrain, and the
 * new start is derived from vanilla's start and both ends.
 */
package elvifen.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import elvifen.util.LoadingFog;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records vanilla's terrain fog and, while loading fog is active, pulls the fog in so terrain that is
 * not drawn yet stays hidden.
 */
@Mixin(value = FogRenderer.class, priority = 500)
public class LegacyLoadingFogMixin {

    @Inject(method = "setupFog", at = @At("RETURN"))
    private static void elvifen$terrainFog(Camera camera, FogRenderer.FogMode fogMode, float farPlane,
            boolean shouldCreateFog, float partialTicks, CallbackInfo callback) {
        // Sky fog and every other mode is neither recorded nor changed.
        if (fogMode != FogRenderer.FogMode.FOG_TERRAIN) {
            return;
        }
        float[] color = RenderSystem.getShaderFogColor();
        float vanillaEnd = RenderSystem.getShaderFogEnd();
        LoadingFog.recordFog(color[0], color[1], color[2], vanillaEnd);
        if (!LoadingFog.active()) {
            return;
        }
        float end = LoadingFog.end(vanillaEnd,
                LoadingFog.undrawnDistance(Minecraft.getInstance(), Float.MAX_VALUE));
        // The start is computed before the end is replaced, so it still uses vanilla's start and
        // vanilla's end.
        RenderSystem.setShaderFogStart(LoadingFog.start(RenderSystem.getShaderFogStart(), vanillaEnd, end));
        RenderSystem.setShaderFogEnd(end);
    }
}
