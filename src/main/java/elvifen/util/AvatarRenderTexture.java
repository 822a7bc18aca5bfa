/*
 * Pulls the texture location out of a render type by casting through accessor interfaces. It
 * returns empty for any render type that is not the accessor's legacy type.
 */
package elvifen.util;

import java.util.Optional;

import elvifen.mixin.client.AvatarRenderTypesAccessors;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class AvatarRenderTexture {
  private AvatarRenderTexture() {}

  public static Optional<ResourceLocation> texture(RenderType type) {
    if (!(type instanceof AvatarRenderTypesAccessors.LegacyType legacy)) return Optional.empty();
    AvatarRenderTypesAccessors.LegacyState state =
        (AvatarRenderTypesAccessors.LegacyState) (Object) legacy.elvifen$state();
    return ((AvatarRenderTypesAccessors.LegacyTexture) state.elvifen$textureState()).elvifen$texture();
  }
}
