/*
 * Drives a CreateWorldScreen subclass whose tab bar holds four custom tabs. The test clicks and
 * types through the tabs while reading the shared WorldCreationUiState, then presses Create and
 * reads the new world's level.dat. Widgets are found by their index in the current tab's visit
 * order, so each index depends on the order in which the tabs add their widgets. A second screen
 * checks that an emptied name still creates a world, then shrinks its tab area to measure how the
 * game tab scales.
 */
package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import elvifen.mixin.client.EditGameRulesScreenAccessor;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.client.gui.screens.worldselection.ExperimentsScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.Difficulty;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The create-world screen with the four tabs that CreateWorldScreenMixin hands to its tab bar. */
class CreateWorldTabsTest {
    @TempDir
    Path game;

    /** The vanilla screen's tab wiring, with the tab array replaced as the mixin's @ModifyArg does. */
    static final class Create extends CreateWorldScreen {
        /**
         * The tab manager adds and removes the current tab's widgets through the screen, which
         * makes them screen children that the screen's mouse and key handlers reach.
         */
        final TabManager tabs = new TabManager(this::addRenderableWidget, this::removeWidget);
        TabNavigationBar bar;
        Tab[] custom;

        Create() {
            super(null);
        }

        @Override
        protected void init() {
            custom = new Tab[] {new CustomCreateWorldGameTab(this), new CustomCreateWorldWorldTab(this),
                    new CustomCreateWorldGameRulesTab(this), new CustomCreateWorldAdvancedTab(this)};
            // The bar is assigned before super.init() so that repositionElements, which uses it,
            // finds it set whenever the superclass calls it during init.
            bar = addRenderableWidget(TabNavigationBar.builder(tabs, width).addTabs(custom).build());
            super.init();
            bar.selectTab(0, false);
        }

        @Override
        public void repositionElements() {
            super.repositionElements();
            bar.arrangeElements();
            // The tab area runs from below the 24 px bar to 36 px above the bottom; on a screen
            // 854 wide and 480 high this gives 0, 24, 854, 420.
            tabs.setTabArea(new ScreenRectangle(0, 24, width, height - 24 - 36));
        }

        List<AbstractWidget> tab() {
            List<AbstractWidget> widgets = new java.util.ArrayList<>();
            // Collects the current tab's widgets in visit order; the indices below rely on that
            // order.
            tabs.getCurrentTab().visitChildren(widgets::add);
            return widgets;
        }

        void open(int index) {
            // Clicks the index-th bar button and fails unless the tab manager switched to the
            // matching custom tab.
            click(this, bar.children().get(index));
            assertSame(custom[index], tabs.getCurrentTab());
        }
    }

    static void click(Screen screen, GuiEventListener target) {
        AbstractWidget widget = (AbstractWidget) target;
        // Clicks the widget's centre with button 0 and fails unless the screen reports the click
        // as handled.
        assertTrue(screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0));
    }

    private static Button button(Screen screen, String label) {
        // Returns the first Button among the screen's children with exactly that label, failing
        // the test if there is none.
        return screen.children().stream().filter(c -> c instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    private CompoundTag levelData(String folder) throws Exception {
        return NbtIo.readCompressed(game.resolve("saves").resolve(folder).resolve("level.dat")).getCompound("Data");
    }

    @Test
    void theFourTabsEditTheSettingsThatCreateWritesIntoTheNewWorld() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        Create screen = new Create();
        mc.setScreen(screen);
        WorldCreationUiState state = screen.getUiState();
        assertEquals(List.of("General", "World", "Game Rules"),
                screen.bar.children().stream().limit(3).map(b -> ((TabButton) b).getMessage().getString()).toList());

        // Game tab: backdrop, name box, three mode cards, four difficulty cards, the commands switch.
        List<AbstractWidget> general = screen.tab();
        EditBox name = assertInstanceOf(EditBox.class, general.get(1));
        click(screen, name);
        // One key press per character of the default name New World, nine in all, empties the box,
        // so typing afterwards leaves exactly Skyward.
        for (int i = 0; i < "New World".length(); i++) screen.keyPressed(259, 0, 0);
        for (char c : "Skyward".toCharArray()) screen.charTyped(c, 0);
        assertEquals("Skyward", state.getName());
        // Index 4 is the third mode card; choosing it sets hardcore with hard difficulty and
        // commands off.
        click(screen, general.get(4));
        assertEquals(List.of(WorldCreationUiState.SelectedGameMode.HARDCORE, Difficulty.HARD, false),
                List.of(state.getGameMode(), state.getDifficulty(), state.isAllowCommands()));
        // Under that mode the first difficulty card, index 5, and the commands switch, index 9,
        // are disabled.
        assertFalse(general.get(5).active || general.get(9).active);
        click(screen, general.get(3));
        assertEquals(List.of(Difficulty.NORMAL, true, false), List.of(state.getDifficulty(), state.isAllowCommands(), general.get(9).active));
        click(screen, general.get(2));
        click(screen, general.get(8));
        click(screen, general.get(9));
        assertEquals(List.of(WorldCreationUiState.SelectedGameMode.SURVIVAL, Difficulty.HARD, true),
                List.of(state.getGameMode(), state.getDifficulty(), state.isAllowCommands()));

        // World tab: seed box, five type cards, customize, structures and bonus chest switches.
        screen.open(1);
        List<AbstractWidget> world = screen.tab();
        click(screen, world.get(1));
        for (char c : "42".toCharArray()) screen.charTyped(c, 0);
        // The second of the five type cards, index 3, picks the flat preset, whose customize
        // button shows but is disabled.
        click(screen, world.get(3));
        assertEquals("generator.flat", state.getWorldType().describePreset().getString());
        assertTrue(world.get(7).visible);
        assertFalse(world.get(7).active);
        click(screen, world.get(9));
        // Index 9 is the bonus chest switch and index 6 the last type card, amplified, after which
        // customize is hidden.
        click(screen, world.get(6));
        assertEquals(List.of("42", true, true, false), List.of(state.getSeed(), state.getWorldType().isAmplified(),
                state.isBonusChest(), world.get(7).visible));

        // Game rules tab: the rules screen inside one widget, without Cancel and with Done out of reach.
        screen.open(2);
        AbstractWidget embedded = screen.tab().get(0);
        assertEquals(List.of(0, 24, 854, 420), List.of(embedded.getX(), embedded.getY(), embedded.getWidth(), embedded.getHeight()));
        embedded.render(new GuiGraphics(mc), 0, 0, 0);
        Screen rules = (Screen) readField(embedded, "child");
        assertFalse(rules.children().stream().anyMatch(c -> c instanceof Button b && b.getMessage().getString().equals("gui.cancel")));
        Button done = ((EditGameRulesScreenAccessor) rules).elvifen$getDoneButton();
        // Done stays in the child screen but is hidden and moved far off screen, so no click can
        // reach it.
        assertEquals(List.of(false, -10000), List.of(done.visible, done.getX()));
        EditGameRulesScreen.RuleList list = ((EditGameRulesScreenAccessor) rules).elvifen$getRuleList();
        AbstractWidget daylight = (AbstractWidget) list.children().get(1).children().get(0);
        // The rule widget's coordinates are relative to the embedded widget, so the click adds the
        // embedded origin to land five pixels inside the toggle; one click turns the daylight
        // cycle off.
        screen.mouseClicked(embedded.getX() + daylight.getX() + 5, embedded.getY() + daylight.getY() + 5, 0);
        assertFalse(state.getGameRules().getBoolean("doDaylightCycle"));

        // Advanced tab: data packs and experiments open over the screen.
        screen.open(3);
        click(screen, screen.tab().get(0));
        PackSelectionScreen packs = assertInstanceOf(PackSelectionScreen.class, mc.screen);
        // Closing the pack screen returns to the create screen, while the experiments screen is
        // left by setting the screen back by hand.
        packs.onClose();
        assertSame(screen, mc.screen);
        click(screen, screen.tab().get(1));
        assertInstanceOf(ExperimentsScreen.class, mc.screen);
        mc.setScreen(screen);

        click(screen, button(screen, "selectWorld.create"));
        CompoundTag data = levelData("Skyward");
        // Hard difficulty is stored as 3 and survival as game type 0; game rules are stored as
        // strings, with randomTickSpeed at its default 3.
        assertEquals(List.of("Skyward", 0, false, 3, true, "false", "3"),
                List.of(data.getString("LevelName"), data.getInt("GameType"), data.getBoolean("hardcore"), data.getInt("Difficulty"),
                        data.getBoolean("allowCommands"), data.getCompound("GameRules").getString("doDaylightCycle"),
                        data.getCompound("GameRules").getString("randomTickSpeed")));
        assertTrue(mc.hasSingleplayerServer());

        // An emptied name box leaves an empty name, which Create writes under the default name.
        Create blank = new Create();
        mc.setScreen(blank);
        click(blank, blank.tab().get(1));
        // Twelve presses exceed the nine characters of New World; the extra ones leave the box
        // empty.
        for (int i = 0; i < 12; i++) blank.keyPressed(259, 0, 0);
        assertEquals("", blank.getUiState().getName());
        click(blank, button(blank, "selectWorld.create"));
        assertEquals("New World", levelData("New World").getString("LevelName"));

        // A short tab shrinks gaps and cards by one factor (148 px above the corner buttons: (148 - 65) / 225), never
        // below a quarter; the name box keeps its 20 px.
        List<AbstractWidget> small = blank.tab();
        List<List<Integer>> sizes = new java.util.ArrayList<>();
        // Each height appends one entry per game-tab widget, ten in all, so index i + 10 is widget
        // i at height 100; indices 1, 2 and 5 are the name box, first mode card and first
        // difficulty card at height 200.
        for (int height : new int[] {200, 100}) {
            blank.tabs.setTabArea(new ScreenRectangle(0, 24, 400, height));
            small.forEach(w -> sizes.add(List.of(w.getX(), w.getWidth(), w.getHeight())));
        }
        assertEquals(List.of(101, 198, 20), sizes.get(1));
        assertEquals(List.of(List.of(101, 63, 13), List.of(101, 46, 35)), List.of(sizes.get(2), sizes.get(5)));
        assertEquals(List.of(List.of(132, 135, 20), List.of(132, 43, 9)), List.of(sizes.get(11), sizes.get(12)));
    }

    private static Object readField(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so child must be declared on
        // the embedded widget's own class, not on a superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
