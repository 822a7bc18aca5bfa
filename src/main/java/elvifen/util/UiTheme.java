/*
 * Supplies light or dark theme colors, texture swaps and text recoloring. light() is true only
 * when the elvifen mod is loaded and light mode is on in its config. Text recoloring also depends
 * on static surface flags. Callers set these through textSurface and restore them by closing the
 * returned TextContext, for example in try-with-resources. Near-gray text colors are then replaced
 * with a dark or a disabled gray, while colored text is kept.
 */
package elvifen.util;

import java.util.Optional;
import java.util.function.UnaryOperator;

import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.platform.LoaderBridge;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class UiTheme {
    /**
     * Static and shared by all text drawing. Set through textSurface and restored by
     * TextContext.close.
     */
    public static boolean lightTextSurface;
    public static boolean disabledTextSurface;
    /**
     * Saved and restored by TextContext, but never set in this class.
     */
    public static int itemCountTextDepth;

    private UiTheme() {}

    /** Starts UI text color handling and restores the previous state when closed. */
    public static TextContext textContext() {
        return new TextContext();
    }

    /** Sets the text surface flags; closing the returned context restores the previous ones. */
    public static TextContext textSurface(boolean lightSurface, boolean disabledSurface) {
        // The context is created before the flags change, so it captures the previous values and
        // restores them later. Nested contexts unwind in reverse order.
        TextContext context = textContext();
        lightTextSurface = lightSurface;
        disabledTextSurface = disabledSurface;
        return context;
    }

    public static final class TextContext implements AutoCloseable {
        /**
         * Field initializers snapshot the statics when the context is built.
         */
        private final boolean light = lightTextSurface;
        private final boolean disabled = disabledTextSurface;
        private final int itemCountDepth = itemCountTextDepth;

        private TextContext() {}

        @Override
        public void close() {
            lightTextSurface = light;
            disabledTextSurface = disabled;
            itemCountTextDepth = itemCountDepth;
        }
    }

    public static boolean light() {
        // False whenever the elvifen mod is not loaded; the config is then not read.
        return LoaderBridge.getInstance().isModLoaded("elvifen")
                && ElviFenConfigManager.get().lightMode;
    }

    /** Re-point one already-resolved texture at its light variant; identity while dark. */
    public static ResourceLocation texture(
            ResourceLocation original) {
        // Textures without a light variant come back unchanged.
        return light() ? LightThemeTextures.TEXTURES.getOrDefault(original, original) : original;
    }

    /** Like {@link #texture} but for sprites: maps a sprite id to the light variant of its {@code gui/sprites/} texture, or {@code null} when there is none (or light mode is off). */
    public static ResourceLocation spriteTexture(
            ResourceLocation sprite) {
        if (!light()) {
            return null;
        }
        // Builds the sheet path from the sprite id. For example, minecraft:widget/button becomes
        // minecraft:textures/gui/sprites/widget/button.png.
        var key = Tex.id(
                sprite.getNamespace()
                        + ":textures/gui/sprites/"
                        + sprite.getPath()
                        + ".png");
        return LightThemeTextures.TEXTURES.get(key);
    }

    /** In light mode, replaces the color's RGB with dark gray and keeps its alpha; unchanged while dark. */
    public static int foreground(int dark) {
        // For example, 0x80FFFFFF becomes 0x80202020.
        return light() ? dark & 0xFF000000 | 0x202020 : dark;
    }

    public static int actionIconTint(boolean enabled) {
        // Disabled icons are translucent white on the light theme and opaque gray on the dark one.
        return enabled ? 0xFFFFFFFF : light() ? 0x55FFFFFF : 0xFF6B6B6B;
    }

    public static int panel() {
        return light() ? 0xFFD9D3CF : 0xFF3E3937;
    }

    public static int highlight() {
        return light() ? 0xFFBFBAB6 : 0xFF66615F;
    }

    public static int edge() {
        return light() ? 0xFFA39E9B : 0xFF514D4B;
    }

    public static int shadow() {
        return light() ? 0xFF534B46 : 0xFF262626;
    }

    public static int neutralText(int color) {
        if (!light() || !lightTextSurface) {
            return color;
        }
        // Only near-gray colors change, and alpha is kept. With a disabled surface, 0xFFFFFFFF
        // becomes 0xFF7C7774, while 0xFFFF5555 is left as it is.
        return isNeutral(color) ? color & 0xFF000000 | surfaceTextColor() : color;
    }

    public static Style textStyle(Style style) {
        // Styles without a color are left alone so they keep inheriting from their parent.
        if (!light() || !lightTextSurface || style.getColor() == null) {
            return style;
        }
        int color = style.getColor().getValue();
        return isNeutral(color) ? style.withColor(surfaceTextColor()) : style;
    }

    public static Component component(Component text) {
        if (!light() || !lightTextSurface) {
            return text;
        }
        // The root carries the surface color, so uncolored parts inherit it. Each visited part is
        // copied as literal text with its adjusted style, so the result no longer holds
        // translation keys.
        MutableComponent result = Component.empty().withStyle(
                (UnaryOperator<Style>) style -> style.withColor(surfaceTextColor()));
        text.visit(
                (style, content) -> {
                    result.append(Component.literal(content).setStyle(textStyle(style)));
                    // Returning empty keeps the visit going over every part.
                    return Optional.empty();
                },
                Style.EMPTY);
        return result;
    }

    private static boolean isNeutral(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        // A channel spread below 30 counts as neutral. For example, 0xFF7C7774 has a spread of 8
        // and 0xFFFF5555 has 170.
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 30;
    }

    private static int surfaceTextColor() {
        // RGB only; neutralText keeps the original alpha.
        return disabledTextSurface ? 0x7C7774 : 0x202020;
    }
}
