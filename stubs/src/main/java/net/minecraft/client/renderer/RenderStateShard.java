/*
 * Stand-in for Minecraft's RenderStateShard: one named piece of the GL state a render type sets up.
 * EmptyTextureStateShard is the texture piece with no texture; TextureStateShard binds one texture,
 * which cutoutTexture gives back.
 */
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("no_texture");
        }

        protected EmptyTextureStateShard(String name) {
            super(name);
        }

        protected Optional<ResourceLocation> cutoutTexture() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture) {
            super("texture");
            this.texture = texture;
        }

        @Override
        protected Optional<ResourceLocation> cutoutTexture() {
            return Optional.of(texture);
        }

        @Override
        public String toString() {
            return name + "[" + texture + "]";
        }
    }
}
