/*
 * Runs the title screen and the pause menu against a temporary game folder that `start()` fills
 * with one saved world, one saved server and an options file naming a last server. `title()` opens
 * a fresh `Title`, runs queued client tasks and renders once into a `Text` recorder. The first
 * test reads that recorded text, then clicks each title button in turn. Because a click moves the
 * client to another screen, the test calls `title()` again before the next click. The pause test
 * needs a running singleplayer world. It changes the world-panorama setting inside a try block and
 * restores it in a finally block.
 */
package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.compat.TitleScreenWidgets;
import elvifen.config.ElviFenConfigManager;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.neoforged.neoforge.client.gui.ModListScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The title screen and the pause menu, each button clicked, over a world and a servers.dat made here. */
class TitleAndPauseTest {
    /**
     * JUnit gives each test a new empty directory here. `start()` writes the save files into it
     * before building the client on it.
     */
    @TempDir
    Path game;
    /**
     * The client is built in `start()`, and the tests read the current screen from its `screen`
     * field after each click.
     */
    Minecraft mc;

    /** The title screen with the widget drawing TitleScreenMixin gives it. */
    static final class Title extends CustomTitleScreen implements TitleScreenWidgets {
        /**
         * Each renderable is drawn in the order it was added, so every button label reaches
         * `drawString` on the recorder that `title()` passes in.
         */
        @Override
        public void elvifen$renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Draws nothing, but keeps the text it was asked to draw. */
    static final class Text extends GuiGraphics {
        /**
         * Holds every string in the order it was drawn, including repeats, so the tests use
         * contains and anyMatch rather than positions.
         */
        final List<String> drawn = new ArrayList<>();

        Text() {
            super(Minecraft.getInstance());
        }

        /**
         * Records the text first and then calls the base method, so the value returned to the
         * caller is still the one the base computes.
         */
        @Override
        public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
            drawn.add(text);
            return super.drawString(font, text, x, y, color, dropShadow);
        }
    }

    /**
     * Writes `level.dat` gzip-compressed, with a `Data` compound holding the name Alpha,
     * LastPlayed 1000, game type 0 and a version name. `servers.dat` is written uncompressed. It
     * then starts the host with three mod ids and builds the client on the folder.
     */
    @BeforeEach
    void start() throws Exception {
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", "Alpha");
        data.putLong("LastPlayed", 1_000L);
        data.putInt("GameType", 0);
        CompoundTag version = new CompoundTag();
        version.putString("Name", "1.21.1");
        data.put("Version", version);
        CompoundTag level = new CompoundTag();
        level.put("Data", data);
        NbtIo.writeCompressed(level, Files.createDirectories(game.resolve("saves/alpha")).resolve("level.dat"));
        CompoundTag server = new CompoundTag();
        server.putString("name", "Example");
        server.putString("ip", "play.example.net");
        ListTag servers = new ListTag();
        servers.add(server);
        CompoundTag root = new CompoundTag();
        root.put("servers", servers);
        NbtIo.write(root, game.resolve("servers.dat"));
        // The options file gives the title screen a last server, even though the mod's own
        // remembered address is reset two lines later.
        Files.writeString(game.resolve("options.txt"), "lastServer:play.example.net\n");
        Host.start(game, "1.21.1", "elvifen", "zalvavik", "examplemod");
        mc = new Minecraft(game.toFile());
        // Resetting the remembered address means the check after the server click can only pass if
        // that click stored the address.
        ElviFenConfigManager.setLastServerAddress("");
    }

    /**
     * `runAllTasks` comes before rendering so that work queued while the screen opens is done
     * before anything is drawn. The render uses mouse position 0,0 and partial tick 0.
     */
    private List<String> title() {
        mc.setScreen(new Title());
        mc.runAllTasks();
        Text text = new Text();
        mc.screen.render(text, 0, 0, 0.0F);
        return text.drawn;
    }

    @Test
    void theTitleButtonsOpenTheirScreensTheLastServerJoinsAndTheFooterCountsTheMods() {
        List<String> drawn = title();
        // The footer's count is three, which is the number of mod ids passed to `Host.start` in
        // `start()`.
        assertTrue(drawn.contains("Minecraft 1.21.1 / NeoForge (3 Mods)"), drawn::toString);
        assertTrue(drawn.contains("Example (play.example.net)"), drawn::toString);
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("Alpha - ")), drawn::toString);

        // Worlds must open the custom select-world screen with exactly one world list inside it.
        assertEquals(1, Ui.all(assertInstanceOf(CustomSelectWorldScreen.class, Ui.click("Worlds")), WorldSelectionList.class).size());
        title();
        assertEquals(1, Ui.all(Ui.click("Servers"), ServerSelectionList.class).size());
        title();
        // Settings and Accessibility Settings open the same settings screen class. The two are
        // told apart only by the simple class name of the active tab.
        assertEquals("GeneralOptionsScreen", ((CustomSettingsScreen) Ui.click("Settings")).elvifenActiveTabScreen().getClass().getSimpleName());
        title();
        assertEquals("EmbeddedAccessibilityOptionsScreen", ((CustomSettingsScreen) Ui.click("Accessibility Settings"))
                .elvifenActiveTabScreen().getClass().getSimpleName());
        title();
        assertInstanceOf(ModListScreen.class, Ui.click("Mods"));

        // The right column: the last world, then the last server, which joins at a click and is remembered.
        title();
        // Index 1 works only while the last-world and last-server buttons are the first two
        // buttons in the screen's widget order. Joining must set both the client's current server
        // and the mod's remembered address.
        assertInstanceOf(ConnectScreen.class, Ui.click(Ui.all(mc.screen, Button.class).get(1)));
        assertEquals("play.example.net", mc.getCurrentServer().ip);
        assertEquals("play.example.net", ElviFenConfigManager.getLastServerAddress());
        title();
        Ui.click(Ui.all(mc.screen, Button.class).get(0));
        // Clicking the last-world button starts an integrated server on the world whose level name
        // is Alpha.
        assertEquals("Alpha", mc.getSingleplayerServer().getWorldData().getLevelName());
        title();
        Ui.click("Quit Game");
        // Quit Game stops the client, so `isRunning` turns false.
        assertFalse(mc.isRunning());
    }

    @Test
    void thePauseButtonsDoWhatTheySay() {
        // The pause menu is tested over a running integrated server, so that its world buttons
        // have a world to act on.
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves/alpha")));
        // The same instance is reopened several times below, so `assertSame` can prove that Back
        // returns to this exact screen.
        CustomPauseScreen pause = new CustomPauseScreen();
        mc.setScreen(pause);
        Ui.click("Resume");
        // Resume closes the menu and leaves no screen at all.
        assertNull(mc.screen);

        mc.setScreen(pause);
        assertInstanceOf(CustomSettingsScreen.class, Ui.click("Settings"));
        // Back restores this pause instance, and the next click starts from it without another
        // `setScreen`.
        assertSame(pause, Ui.click("gui.back"));
        assertInstanceOf(ShareToLanScreen.class, Ui.click("Open to LAN"));
        mc.setScreen(pause);
        assertInstanceOf(AdvancementsScreen.class, Ui.click("Advancements"));
        mc.setScreen(pause);
        assertInstanceOf(StatsScreen.class, Ui.click("Statistics"));
        // Once the world is open to LAN the slot reports players instead.
        mc.getSingleplayerServer().publishServer(25565);
        // This screen's buttons are built only after the world has been published.
        mc.setScreen(new CustomPauseScreen());
        assertInstanceOf(SocialInteractionsScreen.class, Ui.click("Player Reporting"));

        // Leaving first captures the world's panorama; without panoramas it leaves at once and the title screen
        // offers the world to continue.
        mc.setScreen(pause);
        assertInstanceOf(ExitPanoramaScreen.class, Ui.click("Save and Quit to Title"));
        // The first exit only shows the panorama capture screen, so the integrated server is still
        // running.
        assertTrue(mc.isLocalServer());
        // The config is changed and restored in a finally block, so the setting can't carry over
        // into later tests, even when the assertion fails.
        ElviFenConfigManager.setWorldPanoramas(false);
        try {
            mc.setScreen(pause);
            assertInstanceOf(TitleScreen.class, Ui.click("Save and Quit to Title"));
        } finally {
            ElviFenConfigManager.setWorldPanoramas(true);
        }
        // After the direct exit, neither the integrated server nor the client level remains.
        assertFalse(mc.isLocalServer() || mc.level != null);
        assertTrue(title().stream().anyMatch(line -> line.startsWith("Alpha - ")));
    }
}
