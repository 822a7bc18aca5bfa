/*
 * Mixin accessor interfaces that reach private render-state data: a composite render type's state,
 * that state's texture shard, and the shard's cutout texture lookup. Casting an instance of the
 * target class to one of these interfaces exposes that member under its elvifen$ name.
 */
package elvifen.mixin.client;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

public final class AvatarRenderTypesAccessors {
    /**
     * Private constructor, because the class only groups the nested interfaces.
     */
    private AvatarRenderTypesAccessors() {
    }

    @Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
    public interface LegacyType {
        @Accessor("state")
        RenderType.CompositeState elvifen$state();
    }

    @Mixin(RenderType.CompositeState.class)
    public interface LegacyState {
        @Accessor("textureState")
        RenderStateShard.EmptyTextureStateShard elvifen$textureState();
    }

    @Mixin(RenderStateShard.EmptyTextureStateShard.class)
    public interface LegacyTexture {
        @Invoker("cutoutTexture")
        Optional<ResourceLocation> elvifen$texture();
    }
}
