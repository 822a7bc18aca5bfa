/*
 * Stand-in for Minecraft's TextureAtlasSprite: one named image stitched into a texture atlas.
 */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;

    /**
     * Only the two names are kept; Minecraft's sprite also holds its size and UV bounds.
     */
    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{name=" + name + ", atlas=" + atlasLocation + "}";
    }
}
