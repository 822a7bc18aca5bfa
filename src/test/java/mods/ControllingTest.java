package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Key Binds tab with Controlling's key binds screen class present (its stand-in, stubs/mods/controlling). */
class ControllingTest {
    @TempDir
    Path game;

    @Test
    void theKeyBindsTabOpensControllingsKeyBindsScreen() {
        Host.start(game, "1.21.1", "elvifen", "controlling");
        new Minecraft(game.toFile());
        CustomSettingsScreen settings = Settings.open(CustomSettingsScreen.TAB_KEYBINDS);
        Screen keys = settings.elvifenActiveTabScreen();
        assertEquals("com.blamejared.controlling.client.NewKeyBindsScreen", keys.getClass().getName());
        // Embedded like the game's screens: its Done button gives way to the settings screen's Back and Apply.
        assertEquals(List.of("controls.resetAll"), Ui.all(keys, Button.class).stream().map(button -> button.getMessage().getString()).toList());
    }
}
