package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Shader Packs tab with Iris's shader screen class present (its stand-in, stubs/mods/iris). */
class ShaderPacksTest {
    @TempDir
    Path game;

    @Test
    void theShaderPacksTabOpensTheShaderScreenOverANewSettingsScreenOrSaysItIsUnavailable() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "iris");
        new Minecraft(game.toFile());
        // Without its shaderpacks folder the screen can't be built: the tab opens the "unavailable" screen instead,
        // whose Back opens a new settings screen.
        CustomSettingsScreen settings = Settings.open(CustomSettingsScreen.TAB_VIDEO);
        Screen shown = Settings.fromMore(settings, "Shader Packs");
        assertEquals(List.of("This screen could not be opened."), Ui.texts(shown));
        CustomSettingsScreen back = assertInstanceOf(CustomSettingsScreen.class, Ui.click("gui.back"));
        assertNotSame(settings, back);

        // With it, Iris's screen lists its packs; Done goes back to the new settings screen it was given.
        Files.createDirectories(game.resolve("shaderpacks/pack_a"));
        shown = Settings.fromMore(back, "Shader Packs");
        assertEquals("net.irisshaders.iris.gui.screen.ShaderPackScreen", shown.getClass().getName());
        Ui.widget(shown, "pack_a");
        assertNotSame(back, assertInstanceOf(CustomSettingsScreen.class, Ui.click("gui.done")));
    }
}
