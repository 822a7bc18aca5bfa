/*
 * Loads the mod metadata through Launcher for one side, constructs the entry objects while
 * capturing standard error, then opens the mod list over a title screen. The client test reads the
 * captured log and clicks each mod's Config button through Ui, returning to the list with Back.
 * The server test expects no startup lines, no config screens and no active button besides Done.
 */
package elvifen.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.LoadingScreenSettingsScreen;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.ModListScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The loader's start as the stand-in launcher does it: the mods list's Config buttons, on the client and the server. */
class NativeEntryTest {
    @TempDir
    Path game;

    private String start(Dist dist) throws Exception {
        Launcher.ModsToml toml = Launcher.load(dist, true, game, List.of());
        Minecraft minecraft = new Minecraft(game.toFile());
        // Standard error is swapped only around construction, so the returned log holds just the
        // entries' startup output; the finally block restores it even when the assertion fails, so
        // later output still reaches the console.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Both entry classes are constructed, in this order, on either side; only the log
            // differs.
            assertEquals(List.of(NativeEntry.class, NativeScreenshotEntry.class), Launcher.construct(toml).stream().map(Object::getClass).toList());
        } finally {
            System.setErr(err);
        }
        minecraft.setScreen(new ModListScreen(new TitleScreen()));
        return log.toString();
    }

    @Test
    void onTheClientBothModsStartAndTheirConfigButtonsOpenTheirScreens() throws Exception {
        String log = start(Dist.CLIENT);
        assertTrue(log.contains("ElviFen loaded.") && log.contains("Smooth Loading Screen loaded."), log);
        // The only active widgets besides Done are two Config buttons, whose labels read as the
        // mod ids.
        assertEquals(List.of("elvifen", "zalvavik"), Ui.all(Minecraft.getInstance().screen, AbstractWidget.class).stream().filter(button -> button.active)
                .map(button -> button.getMessage().getString()).filter(id -> !id.equals("gui.done")).toList());

        // Each click's result is the screen it leads to, checked by its type.
        CustomSettingsScreen settings = (CustomSettingsScreen) Ui.click("elvifen");
        assertEquals("ElviFenOptionsScreen", settings.elvifenActiveTabScreen().getClass().getSimpleName());
        assertTrue(Ui.click("gui.back") instanceof ModListScreen);
        assertTrue(Ui.click("zalvavik") instanceof LoadingScreenSettingsScreen);
        assertTrue(Ui.click("gui.back") instanceof ModListScreen);
    }

    @Test
    void onTheServerNothingStartsAndNoModHasAConfigScreen() throws Exception {
        String log = start(Dist.DEDICATED_SERVER);
        assertFalse(log.contains("ElviFen loaded.") || log.contains("Smooth Loading Screen loaded."), log);
        assertTrue(Launcher.openConfigScreens().isEmpty());
        assertTrue(Ui.all(Minecraft.getInstance().screen, AbstractWidget.class).stream()
                .noneMatch(button -> button.active && !button.getMessage().getString().equals("gui.done")));
    }
}
