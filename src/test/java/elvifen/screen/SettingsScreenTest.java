/*
 * Opens the mod's settings screen over a fresh game folder that holds one unselected resource
 * pack, and checks it through clicks and the files it writes. Helpers open the screen on a tab,
 * read and click the tab bar by title, and click widgets of the embedded tab page, whose positions
 * lie below the bar, so elvifenContentTop is added to their y. The tests weigh the pending pack
 * choice against options.txt and the pack repository, the More menu against the window width, and
 * the ElviFen and font rows against config/elvifen.json and options.txt.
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
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import elvifen.mixin.client.PackSelectionScreenAccessor;
import elvifen.util.StagingManager;
import elvifen.widget.OptionSwitchWidget;
import host.Host;
import host.Ui;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen driven by clicks: its tab bar and More menu, the pending pack choice that Apply writes and Back
 * asks about, the ElviFen tab's rows and the font page. Option rows are the game's own buttons here (the mod's switches
 * and dropdowns come with OptionInstanceCreateButtonMixin), so a row writes its option at once.
 */
class SettingsScreenTest {
    @TempDir
    Path game;
    Minecraft mc;

    @BeforeEach
    void start() throws Exception {
        // The one pack folder makes file/alpha the only unselected pack, so
        // selectFirstAvailablePack always picks it here.
        Files.createDirectories(game.resolve("resourcepacks/alpha"));
        Host.start(game, "1.21.1", "elvifen");
        mc = new Minecraft(game.toFile());
        // Clears what StagingManager holds, so a pack choice from an earlier test is not pending
        // when this one starts.
        StagingManager.discardAll();
    }

    private CustomSettingsScreen open(int tab) {
        // Each call builds a new settings screen over a fresh TitleScreen and makes it the current
        // screen.
        CustomSettingsScreen settings = new CustomSettingsScreen(new TitleScreen(), tab);
        mc.setScreen(settings);
        Ui.render();
        return settings;
    }

    private static List<String> bar(CustomSettingsScreen settings) {
        TabNavigationBar bar = Ui.all(settings, TabNavigationBar.class).get(0);
        // Titles in bar order, with More included when it is shown.
        return bar.children().stream().map(tab -> ((AbstractWidget) tab).getMessage().getString()).toList();
    }

    private static Screen tab(CustomSettingsScreen settings, String title) {
        TabNavigationBar bar = Ui.all(settings, TabNavigationBar.class).get(0);
        // A title that is not on the bar gives index -1 and get throws, so a tab that has moved
        // into More must be reached through elvifenMoreRow.
        Ui.click((AbstractWidget) bar.children().get(bar(settings).indexOf(title)));
        return settings.elvifenActiveTabScreen();
    }

    /** Clicks a widget of the shown tab, which sits below the tab bar. */
    private static void clickInTab(CustomSettingsScreen settings, AbstractWidget widget) {
        // Clicks the centre of the widget, moved down by the content top, because the widget's y
        // is measured within the tab page that is drawn below the bar.
        settings.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0 + settings.elvifenContentTop(), 0);
        Ui.render();
    }

    /**
     * Selects through the pack model with no click; orElseThrow fails the test if no pack is left
     * unselected.
     */
    private static void selectFirstAvailablePack(Screen packs) {
        ((PackSelectionScreenAccessor) (Object) packs).elvifen$packModel().getUnselected().findFirst().orElseThrow().select();
    }

    private static String name(Screen screen) {
        // Embedded page classes are compared by simple name only.
        return screen.getClass().getSimpleName();
    }

    @Test
    void tabsAndTheMoreMenuSwitchPagesAndAPendingPackChoiceIsAppliedOrAskedAboutBeforeLeaving() throws Exception {
        CustomSettingsScreen settings = open(CustomSettingsScreen.TAB_GENERAL);
        assertEquals("GeneralOptionsScreen", name(settings.elvifenActiveTabScreen()));
        assertEquals("EmbeddedSoundOptionsScreen", name(tab(settings, "Music & Sounds")));
        tab(settings, "More");
        // Returns the x and y of the row in the More menu, or null when that tab sits on the bar.
        int[] packs = settings.elvifenMoreRow("Resource Packs");
        settings.mouseClicked(packs[0], packs[1], 0);
        CustomResourcePackScreen packScreen = assertInstanceOf(CustomResourcePackScreen.class, settings.elvifenActiveTabScreen());
        AbstractWidget apply = Ui.widget(settings, "Apply");
        assertFalse(apply.active);

        selectFirstAvailablePack(packScreen);
        Ui.render();
        assertTrue(apply.active);
        // The options are not written until Apply.
        assertEquals(List.of(), mc.options.resourcePacks);
        // Back and another tab both ask first; Go Back keeps the choice on the same screen.
        assertInstanceOf(ConfirmScreen.class, Ui.click("gui.back"));
        assertSame(settings, Ui.click("Go Back"));
        // With a choice pending, switching tabs opens the confirm screen instead.
        tab(settings, "General");
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        assertSame(settings, Ui.click("Go Back"));
        assertSame(packScreen, settings.elvifenActiveTabScreen());
        assertTrue(packScreen.hasPendingChanges());
        // Discard drops it and closes to the title screen the settings now ask for.
        Ui.click("gui.back");
        // Discard closes to CustomTitleScreen, even though the parent passed in was a plain
        // TitleScreen.
        assertInstanceOf(CustomTitleScreen.class, Ui.click("Discard"));
        assertFalse(packScreen.hasPendingChanges());
        // The repository still holds only vanilla, so nothing was applied.
        assertEquals(List.of("vanilla"), mc.getResourcePackRepository().getSelectedIds());

        settings = open(CustomSettingsScreen.TAB_RESOURCE_PACKS);
        selectFirstAvailablePack(settings.elvifenActiveTabScreen());
        Ui.render();
        Ui.click("Apply");
        // vanilla stays first and the picked pack is added after it.
        assertEquals(List.of("vanilla", "file/alpha"), mc.options.resourcePacks);
        assertTrue(Files.readString(game.resolve("options.txt")).contains("resourcePacks:[\"vanilla\",\"file/alpha\"]"));
        // Apply set off exactly one resource reload.
        assertEquals(1, mc.resourceReloads());
        assertFalse(Ui.widget(settings, "Apply").active);
        // With nothing pending, Back leaves without asking.
        assertInstanceOf(CustomTitleScreen.class, Ui.click("gui.back"));
    }

    @Test
    void tabsThatDoNotFitGoToTheMoreMenuPrimaryTabsFirstAndTheShownTabStaysAcrossAResize() {
        CustomSettingsScreen settings = open(CustomSettingsScreen.TAB_CONTROLS);
        // Each tab costs its title (6 px a character) plus 27, More 44; 854 leaves 826 of room.
        assertEquals(List.of("General", "Video Settings", "Music & Sounds", "Controls", "Accessibility", "Mouse Settings",
                "Key Binds", "Language", "More"), bar(settings));
        // Worked case at 854: the first eight titles have 87 characters, so 522 + 8 × 27 = 738,
        // and More brings that to 782, within 826; Chat and ElviFen are left in the menu.
        assertTrue(settings.elvifenMoreRow("Chat") != null && settings.elvifenMoreRow("ElviFen") != null);
        // Language is on the bar, so the menu has no row for it.
        assertNull(settings.elvifenMoreRow("Language"));

        // All eleven need 962 px: at 990 they all fit and More goes; one pixel less and the last one moves there.
        settings.resize(mc, 990, 480);
        // 990 less the same 28 px margin leaves 962, exactly what all eleven tabs cost.
        assertEquals(11, bar(settings).size());
        assertFalse(bar(settings).contains("More"));
        // At 989 the room is 961, one short, so the last tab, ElviFen, goes into More while Chat
        // stays on the bar.
        settings.resize(mc, 989, 480);
        assertEquals("More", bar(settings).get(10));
        assertEquals(List.of(true, false), List.of(settings.elvifenMoreRow("ElviFen") != null, settings.elvifenMoreRow("Chat") != null));

        // At 400 only three fit; Controls moves into the menu and is still the page shown.
        settings.resize(mc, 400, 480);
        // At 400 the room is 372: General costs 69, Video Settings and Music & Sounds 111 each,
        // and More 44, making 335; Controls at 75 more would reach 410.
        assertEquals(List.of("General", "Video Settings", "Music & Sounds", "More"), bar(settings));
        // The page shown does not change when its tab leaves the bar.
        assertEquals("EmbeddedControlsScreen", name(settings.elvifenActiveTabScreen()));
        tab(settings, "More");
        int[] mouse = settings.elvifenMoreRow("Mouse Settings");
        settings.mouseClicked(mouse[0], mouse[1], 0);
        assertEquals("EmbeddedMouseSettingsScreen", name(settings.elvifenActiveTabScreen()));
    }

    @Test
    void withoutOtherModsTheVideoAndKeyBindsTabsEmbedTheGamesScreensAndResetKeysPutsTheKeysBack() {
        // Host.start loads only elvifen, so the game's own screens are the ones embedded.
        CustomSettingsScreen settings = open(CustomSettingsScreen.TAB_KEYBINDS);
        Screen keys = settings.elvifenActiveTabScreen();
        assertEquals("EmbeddedKeyBindsScreen", name(keys));
        // The first mapping is bound to J so that it is not at its default before the reset.
        KeyMapping key = mc.options.keyMappings[0];
        key.setKey(InputConstants.getKey("key.keyboard.j"));
        Ui.render();
        clickInTab(settings, Ui.widget(keys, "Reset Keys"));
        assertTrue(key.isDefault());
        assertEquals("EmbeddedVideoSettingsScreen", name(tab(settings, "Video Settings")));
    }

    @Test
    void theElviFenTabWritesItsRowsToTheConfigAndShowsThemWhenOpenedAgain() throws Exception {
        // elvifenOptions opens the settings on the ElviFen tab, where the Donate button is shown.
        mc.setScreen(CustomSettingsScreen.elvifenOptions(new TitleScreen()));
        CustomSettingsScreen settings = (CustomSettingsScreen) mc.screen;
        Ui.render();
        assertTrue(Ui.widget(settings, "Donate").visible);
        OptionsList list = Ui.all(settings.elvifenActiveTabScreen(), OptionsList.class).get(0);
        // The list is scrolled to its end, where the two rows are, and drawn again before they are
        // read and clicked.
        list.setScrollAmount(list.getMaxScroll());
        Ui.render();
        // The config is shared by the tests, so each row is read before it is clicked.
        boolean hidden = row(list, "Hide Coordinates").getMessage().getString().endsWith("options.on");
        List<String> modes = List.of("AUTO", "SHOW", "HIDE");
        // The mode expected after one click, one step along AUTO, SHOW, HIDE with wrap-around:
        // from HIDE at index 2, (2 + 1) % 3 = 0 gives AUTO.
        String sidebar = modes.get((modes.indexOf(value(row(list, "Sidebar Numbers"))) + 1) % 3);
        clickInTab(settings, row(list, "Hide Coordinates"));
        clickInTab(settings, row(list, "Sidebar Numbers"));

        JsonObject config = JsonParser.parseString(Files.readString(game.resolve("config/elvifen.json"))).getAsJsonObject();
        assertEquals(List.of(!hidden, sidebar), List.of(config.get("hideCoordinates").getAsBoolean(), config.get("sidebarNumbers").getAsString()));
        // These rows write the config at once, so nothing waits for Apply.
        assertFalse(Ui.widget(settings, "Apply").active);

        // Tab 10 is the ElviFen page; opened anew, its rows show what was saved.
        settings = open(10);
        list = Ui.all(settings.elvifenActiveTabScreen(), OptionsList.class).get(0);
        assertEquals("Hide Coordinates: " + (hidden ? "options.off" : "options.on"), row(list, "Hide Coordinates").getMessage().getString());
        assertEquals(sidebar, value(row(list, "Sidebar Numbers")));
    }

    private static String value(AbstractWidget row) {
        // The part after ": " in upper case, so a row reading "Sidebar Numbers: show" gives SHOW.
        String text = row.getMessage().getString();
        return text.substring(text.indexOf(": ") + 2).toUpperCase();
    }

    private static AbstractWidget row(OptionsList list, String caption) {
        // The first row whose text starts with the caption; orElseThrow fails the test if none
        // does.
        return Ui.rows(list).stream().filter(row -> row.getMessage().getString().startsWith(caption)).findFirst().orElseThrow();
    }

    @Test
    void theFontPageFromTheLanguageTabTurnsBothFontOptionsOnAndSavesThem() throws Exception {
        CustomSettingsScreen settings = open(CustomSettingsScreen.TAB_LANGUAGE);
        // This button opens CustomFontOptionsScreen as the current screen, not as a tab page.
        clickInTab(settings, Ui.widget(settings.elvifenActiveTabScreen(), "Font Settings..."));
        CustomFontOptionsScreen font = assertInstanceOf(CustomFontOptionsScreen.class, mc.screen);
        Ui.render();
        List<OptionSwitchWidget> switches = Ui.rows(Ui.all(font, OptionsList.class).get(0)).stream()
                .map(OptionSwitchWidget.class::cast).toList();
        // The page has exactly these two switches, in this order.
        assertEquals(List.of("options.forceUnicodeFont", "options.japaneseGlyphVariants"),
                switches.stream().map(widget -> widget.getMessage().getString()).toList());
        // One click on each turns both options on.
        switches.forEach(Ui::click);
        assertEquals(List.of(true, true), List.of(mc.options.forceUnicodeFont().get(), mc.options.japaneseGlyphVariants().get()));
        Ui.click(switches.get(0));
        assertFalse(mc.options.forceUnicodeFont().get());

        assertSame(settings, Ui.click("gui.done"));
        // Done saved options.txt with the glyph option still on after the font switch was turned
        // back off.
        assertTrue(Files.readString(game.resolve("options.txt")).contains("japaneseGlyphVariants:true"));
    }
}
