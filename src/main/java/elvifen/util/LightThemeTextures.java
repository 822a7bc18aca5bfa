/*
 * Pairs of texture ids for the light theme: each key is a dark-theme texture (sprite sheets
 * written as <ns>:textures/gui/sprites/<path>.png), each value the light variant UiTheme draws
 * instead while light mode is on. The mod ships no light variants, so the map is empty and every
 * texture keeps its dark art.
 */
package elvifen.util;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class LightThemeTextures {

    /** Dark texture id to light texture id. */
    public static final Map<ResourceLocation, ResourceLocation> TEXTURES = Map.of();

    private LightThemeTextures() {
    }
}
