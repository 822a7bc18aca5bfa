/*
 * Stand-in for Minecraft's FaviconTexture: a world's or server's 64x64 icon, registered with the
 * texture manager under its own id once an image is uploaded.
 */
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class FaviconTexture implements AutoCloseable {
    private static final ResourceLocation MISSING_LOCATION = ResourceLocation.withDefaultNamespace("textures/misc/unknown_server.png");
    private final TextureManager textureManager;
    private final ResourceLocation textureLocation;
    private DynamicTexture texture;

    private FaviconTexture(TextureManager textureManager, ResourceLocation textureLocation) {
        this.textureManager = textureManager;
        this.textureLocation = textureLocation;
    }

    /**
     * Minecraft adds a SHA-1 hash of the id to this path; here ids that sanitise alike share one
     * location.
     */
    public static FaviconTexture forWorld(TextureManager textureManager, String worldId) {
        return new FaviconTexture(textureManager, ResourceLocation.withDefaultNamespace("worlds/" + worldId.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_") + "/icon"));
    }

    /**
     * Minecraft uses a SHA-1 hash of the address, not hashCode.
     */
    public static FaviconTexture forServer(TextureManager textureManager, String address) {
        return new FaviconTexture(textureManager, ResourceLocation.withDefaultNamespace("servers/" + Integer.toHexString(address.hashCode()) + "/icon"));
    }

    public void upload(NativeImage image) {
        clear();
        texture = new DynamicTexture(image);
        textureManager.register(textureLocation, texture);
    }

    public void clear() {
        if (texture != null) {
            textureManager.release(textureLocation);
            texture = null;
        }
    }

    public ResourceLocation textureLocation() {
        return texture != null ? textureLocation : MISSING_LOCATION;
    }

    @Override
    public void close() {
        clear();
    }
}
