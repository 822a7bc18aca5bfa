/*
 * Stand-in for Minecraft's RenderType: a named way of drawing geometry. The types made by the
 * static factories are composite types: a name plus a CompositeState that holds the state shards,
 * here the texture shard. Each factory gives one type per texture, made on first use.
 */
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();

    protected RenderType(String name) {
        super(name);
    }

    /** Entity geometry with the given texture, blended with what is behind it. */
    public static synchronized RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, location -> new CompositeRenderType("entity_translucent",
                new CompositeState(new RenderStateShard.TextureStateShard(location))));
    }

    public static final class CompositeState {
        private final RenderStateShard.EmptyTextureStateShard textureState;

        CompositeState(RenderStateShard.EmptyTextureStateShard textureState) {
            this.textureState = textureState;
        }

        @Override
        public String toString() {
            return "CompositeState[" + textureState + "]";
        }
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, CompositeState state) {
            super(name);
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }
}
