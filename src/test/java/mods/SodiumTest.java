package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.CustomSodiumSettingsScreen;
import elvifen.util.StagingManager;
import elvifen.widget.DropdownWidget;
import host.Host;
import host.Ui;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Video tab with Sodium's config classes present (their stand-in, stubs/mods/sodium). */
class SodiumTest {
    @TempDir
    Path game;

    @Test
    void theVideoTabShowsSodiumsConfigsAndApplyWritesEachStagedValueThroughItsOption() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "sodium");
        Minecraft mc = new Minecraft(game.toFile());
        StagingManager.discardAll();
        // An options file Sodium can't read leaves it without a config, and the page says so.
        Path file = Files.createDirectories(game.resolve("config")).resolve("sodium-options.json");
        Files.writeString(file, "{");
        assertEquals(List.of("Sodium config is unavailable."), Ui.texts(Settings.open(CustomSettingsScreen.TAB_VIDEO)));

        // Sodium's config and a second one that another mod registers, holding Sodium's Quality page.
        Files.delete(file);
        Class<?> manager = Class.forName("net.caffeinemc.mods.sodium.client.config.ConfigManager");
        manager.getMethod("registerConfigsLate").invoke(null);
        Object config = manager.getField("CONFIG").get(null);
        Object sodium = ((List<?>) config.getClass().getMethod("getModOptions").invoke(config)).get(0);
        List<?> pages = (List<?>) sodium.getClass().getMethod("pages").invoke(sodium);
        Object extra = sodium.getClass().getConstructors()[0].newInstance("extra", pages.subList(1, 2));
        manager.getField("CONFIG").set(null, config.getClass().getConstructor(List.class).newInstance(List.of(extra, sodium)));

        CustomSettingsScreen settings = Settings.open(CustomSettingsScreen.TAB_VIDEO);
        Screen page = assertInstanceOf(CustomSodiumSettingsScreen.class, settings.elvifenActiveTabScreen());
        // One tab per config, Sodium's first; pages and named groups are headers above their options' rows.
        TabNavigationBar bar = Ui.all(page, TabNavigationBar.class).get(0);
        assertEquals(List.of("Sodium", "Extra"), bar.children().stream().map(tab -> ((AbstractWidget) tab).getMessage().getString()).toList());
        assertEquals(List.of("- General", "Display", "Render Distance", "12 chunks", "- Quality", "Graphics", "Clouds",
                "options.clouds.fancy", "- Performance", "Use Block Face Culling"), Ui.texts(settings));

        // A switch, a slider and a dropdown: each change is staged, and Apply is active while one is.
        AbstractSelectionList<?> list = Ui.all(page, AbstractSelectionList.class).get(0);
        AbstractWidget apply = Ui.widget(settings, "Apply");
        click(settings, list, 7);
        assertTrue(apply.active);
        click(settings, list, 7);
        assertFalse(apply.active);
        click(settings, list, 7);
        click(settings, list, 2);
        click(settings, list, 5);
        // The open list takes the next click, as the screen's overlay passes it on: Off, two rows above Fancy.
        DropdownWidget<?> clouds = DropdownWidget.getExpandedDropdown();
        clouds.clickOverlayAt(clouds.getX() + 5, clouds.getY() + 5 - 2 * 33);
        List<String> texts = Ui.texts(settings);
        assertEquals(List.of("31 chunks", "options.off"), List.of(texts.get(3), texts.get(7)));
        assertEquals(List.of(12, CloudStatus.FANCY, false), List.of(mc.options.renderDistance().get(), mc.options.cloudStatus().get(), Files.exists(file)));

        // Apply writes each staged value through its option, into the game's options and Sodium's file.
        Ui.click(apply);
        assertEquals(List.of(31, CloudStatus.OFF), List.of(mc.options.renderDistance().get(), mc.options.cloudStatus().get()));
        assertEquals("{\"useBlockFaceCulling\":false}", Files.readString(file));
        assertFalse(apply.active);
    }

    /** Clicks the control of a row of the page's list, near the right end of the row. */
    private static void click(CustomSettingsScreen settings, AbstractSelectionList<?> list, int row) {
        settings.mouseClicked(list.getRowRight() - 10, settings.elvifenContentTop() + list.getY() + 4 + 36 * row + 18, 0);
    }
}
