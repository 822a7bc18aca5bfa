/*
 * Checks UiTheme's light mode for colours, textures and text, Draw's nine-slice arithmetic, and
 * WidgetSkin.draw taking over vanilla button sprites. Drawn turns each blit into a string, so
 * whole draw sequences can be compared. lightMode is a field of the shared config and is reset
 * after each test. textSurface and textContext are try-with-resources scopes: inside them
 * neutralText, textStyle and component recolour text, and closing them ends that effect.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.compat.Draw;
import elvifen.config.ElviFenConfigManager;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiThemeTest {
    @TempDir
    Path game;

    /** Writes down what reaches the screen. */
    static final class Drawn extends GuiGraphics {
        /**
         * Each entry records one draw call, giving its destination and, for region blits, the
         * source area.
         */
        final List<String> calls = new ArrayList<>();

        Drawn() {
            super(Minecraft.getInstance());
        }

        @Override
        public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
            // The format is destination x,y and size, then the source u,v and size, so scaled
            // edges show their stretch.
            calls.add(x + "," + y + " " + w + "x" + h + " <- " + (int) u + "," + (int) v + " " + uw + "x" + vh);
        }

        @Override
        public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
            calls.add(texture + " " + x + "," + y + " " + w + "x" + h);
        }

        @Override
        public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) {
            calls.add("sprite " + sprite + " " + x + "," + y + " " + w + "x" + h);
        }
    }

    @AfterEach
    void dark() {
        // lightMode lives on the shared config, so it is put back to dark for the next test.
        ElviFenConfigManager.get().lightMode = false;
    }

    @Test
    void lightModeKeepsTheDarkArtWithoutALightVariantAndTurnsGreyTextDarkOnLightSurfaces() {
        Host.start(game, "1.21.1", "elvifen");
        new Minecraft(game.toFile());
        ResourceLocation panel = ResourceLocation.parse("elvifen:textures/gui/panel.png");
        ResourceLocation button = ResourceLocation.withDefaultNamespace("widget/button");
        assertEquals(0xFF3E3937, UiTheme.panel());
        ElviFenConfigManager.get().lightMode = true;
        // A texture without a light variant is returned as the same location, and the button
        // sprite has no light texture, so null comes back.
        assertSame(panel, UiTheme.texture(panel));
        assertNull(UiTheme.spriteTexture(button));
        Drawn drawn = new Drawn();
        Draw.tex(drawn, panel, 3, 4, 0, 0, 10, 12, 10, 12);
        Draw.sprite(drawn, button, 5, 6, 20, 20, 0x80FFFFFF);
        // Both draws reach the screen unchanged in light mode; the sprite's tint is not part of
        // the record.
        assertEquals(List.of("elvifen:textures/gui/panel.png 3,4 10x12", "sprite minecraft:widget/button 5,6 20x20"), drawn.calls);

        // Light mode turns the panel light and the half-alpha white foreground dark grey while
        // keeping its 0x80 alpha.
        assertEquals(List.of(0xFFD9D3CF, 0x80202020, 0x55FFFFFF), List.of(UiTheme.panel(), UiTheme.foreground(0x80FFFFFF), UiTheme.actionIconTint(false)));
        // Outside a light text surface, white text is left white.
        assertEquals(0xFFFFFFFF, UiTheme.neutralText(0xFFFFFFFF));
        Style white = Style.EMPTY.withColor(TextColor.fromRgb(0xFFFFFF));
        try (UiTheme.TextContext surface = UiTheme.textSurface(true, false)) {
            // On a light surface white turns dark grey, but a coloured value such as red passes
            // through unchanged.
            assertEquals(List.of(0xFF202020, 0xFFFF5555), List.of(UiTheme.neutralText(0xFFFFFFFF), UiTheme.neutralText(0xFFFF5555)));
            try (UiTheme.TextContext disabled = UiTheme.textSurface(true, true)) {
                // A nested disabled surface maps half-alpha light grey to a half-alpha mid grey,
                // keeping the alpha.
                assertEquals(0x807C7774, UiTheme.neutralText(0x80E0E0E0));
            }
            assertEquals(0x202020, UiTheme.textStyle(white).getColor().getValue());
            // A style with no colour comes back as the very same object.
            assertSame(Style.EMPTY, UiTheme.textStyle(Style.EMPTY));
            // component recolours the root and each sibling; the root has no colour of its own and
            // still gets the dark grey.
            Component text = UiTheme.component(Component.literal("Done ").append(Component.literal("!").withStyle(white)));
            assertEquals("Done !", text.getString());
            assertEquals(0x202020, text.getStyle().getColor().getValue());
            assertEquals(0x202020, text.getSiblings().get(1).getStyle().getColor().getValue());
        }
        // Closing the scope restores white text.
        assertEquals(0xFFFFFFFF, UiTheme.neutralText(0xFFFFFFFF));

        Host.start(game, "1.21.1");
        assertEquals(0xFF3E3937, UiTheme.panel());
    }

    @Test
    void aNineSliceKeepsItsCornersAndStretchesTheEdgesAndTheCentre() {
        Host.start(game, "1.21.1", "elvifen");
        new Minecraft(game.toFile());
        ResourceLocation tooltip = ResourceLocation.withDefaultNamespace("textures/tooltip.png");
        Drawn drawn = new Drawn();
        // Arguments are the box (0,0,50,30), the texture size 22×20, the borders left 9, top 9,
        // right 9 and bottom 7, and the scale. The right corner lands at 50 − 9 = 41 with source u
        // 22 − 9 = 13, and the bottom corner at 30 − 7 = 23 with v 13. The middle stretches 32×14
        // from a 4×4 source.
        Draw.nineSlice(drawn, tooltip, 0, 0, 50, 30, 22, 20, 9, 9, 9, 7, 1.0f);
        assertEquals(List.of("0,0 9x9 <- 0,0 9x9", "41,0 9x9 <- 13,0 9x9", "0,23 9x7 <- 0,13 9x7", "41,23 9x7 <- 13,13 9x7",
                "9,0 32x9 <- 9,0 4x9", "9,23 32x7 <- 9,13 4x7", "0,9 9x14 <- 0,9 9x4", "41,9 9x14 <- 13,9 9x4",
                "9,9 32x14 <- 9,9 4x4"), drawn.calls);
        drawn.calls.clear();
        // Half scale rounds each border half up; a box narrower than both side borders has no middle column.
        Draw.nineSlice(drawn, tooltip, 0, 0, 3, 10, 158, 36, 3, 1, 3, 6, 0.5f);
        // At scale 0.5 the left and right borders become 2 and the top and bottom 1 and 3, so the
        // right corner sits at 3 − 2 = 1 and the bottom at 10 − 3 = 7. Since 2 + 2 exceeds the
        // width of 3, the top, bottom and centre pieces are skipped, leaving six calls.
        assertEquals(List.of("0,0 2x1 <- 0,0 3x1", "1,0 2x1 <- 155,0 3x1", "0,7 2x3 <- 0,30 3x6", "1,7 2x3 <- 155,30 3x6",
                "0,1 2x6 <- 0,1 3x29", "1,1 2x6 <- 155,1 3x29"), drawn.calls);
    }

    /** WidgetSkin.draw as WidgetSkinDrawMixin calls it for each vanilla blitSprite, with the shader colour as tint. */
    @Test
    void aVanillaButtonOnASkinnedScreenTakesTheSkinInBothThemes() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        // ConfirmScreen is a screen that takes the skin; the TitleScreen below keeps vanilla art.
        mc.setScreen(new ConfirmScreen(yes -> {}, Component.literal("Sure?"), Component.empty()));
        ResourceLocation button = ResourceLocation.withDefaultNamespace("widget/button");
        Drawn drawn = new Drawn();
        // The scope undoes the lightTextSurface changes when the block ends.
        try (UiTheme.TextContext ignored = UiTheme.textContext()) {
            UiTheme.lightTextSurface = false;
            assertTrue(WidgetSkin.draw(drawn, button, 10, 20, 60, 20, 0xFFFFFFFF));
            List<String> dark = List.copyOf(drawn.calls);
            // The 200x20 skin with its 3-pixel border, nine-sliced into the button's box.
            assertEquals(List.of("10,20 3x3 <- 0,0 3x3", "13,23 54x14 <- 3,3 194x14"), List.of(dark.get(0), dark.get(8)));
            assertFalse(UiTheme.lightTextSurface);

            ElviFenConfigManager.get().lightMode = true;
            drawn.calls.clear();
            assertTrue(WidgetSkin.draw(drawn, button, 10, 20, 60, 20, 0xFFFFFFFF));
            // Light mode draws the same nine pieces but sets lightTextSurface, while the
            // highlighted button clears it again.
            assertEquals(dark, drawn.calls);
            assertTrue(UiTheme.lightTextSurface);
            assertTrue(WidgetSkin.draw(drawn, ResourceLocation.withDefaultNamespace("widget/button_highlighted"), 10, 20, 60, 20, 0xFFFFFFFF));
            assertFalse(UiTheme.lightTextSurface);

            // A tinted sprite, and any sprite on a screen that keeps vanilla art, is left to vanilla.
            drawn.calls.clear();
            // A tint with alpha 0x80 returns false and draws nothing.
            assertFalse(WidgetSkin.draw(drawn, button, 10, 20, 60, 20, 0x80FFFFFF));
            mc.setScreen(new TitleScreen());
            assertFalse(WidgetSkin.draw(drawn, button, 10, 20, 60, 20, 0xFFFFFFFF));
            // Neither refused call recorded a draw.
            assertEquals(List.of(), drawn.calls);
        }
    }
}
