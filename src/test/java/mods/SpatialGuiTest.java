/*
 * Renders the settings screen three times through a GuiGraphics whose fill records only
 * full-screen fills, with the renderer got from SpatialGUIClient hooked first to nothing, then to
 * the settings screen, then to nothing again. The dim must appear in the two unhooked passes and
 * be missing from the hooked one.
 */
package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings screen dims what lies behind it, except while Spatial GUI draws it into the world. */
class SpatialGuiTest {
    @TempDir
    Path game;

    @Test
    void theSettingsDimIsSkippedWhileSpatialGuiDrawsTheScreen() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "spatial-gui");
        Minecraft mc = new Minecraft(game.toFile());
        Screen settings = CustomSettingsScreen.settingsFor(new TitleScreen());
        mc.setScreen(settings);
        Object renderer = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIClient").getMethod("renderer").invoke(null);
        List<Integer> dims = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(mc) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                // Only a fill from 0,0 to the screen's width and height counts as the dim; any
                // smaller fill the screen draws is ignored.
                if (minX == 0 && minY == 0 && maxX == settings.width && maxY == settings.height) dims.add(color);
            }
        };
        for (Screen hooked : new Screen[] {null, settings, null}) {
            renderer.getClass().getMethod("hook", Screen.class).invoke(renderer, hooked);
            // The 0 marker splits the list by pass, so the expected 0, dim, 0, 0, dim reads as
            // dim, none, dim.
            dims.add(0);
            settings.render(graphics, 0, 0, 0F);
        }
        assertEquals(List.of(0, 0x4D000000, 0, 0, 0x4D000000), dims);
    }
}
