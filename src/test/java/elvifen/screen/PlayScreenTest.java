/*
 * Builds three saved worlds and four servers on disk, opens the mod's Play screen on its worlds or
 * servers tab and drives it with clicks at fixed pixel positions. The helpers read back what each
 * list shows and, for servers, what servers.dat holds after every change, so each step is checked
 * both on screen and on disk. The click helpers assume the 854 px layout given in the class
 * comment, so a change in row height, list top or button spacing moves every click.
 */
package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.config.ElviFenConfigManager;
import host.Host;
import elvifen.screen.worldselection.CustomWorldSelectionList;
import elvifen.screen.worldselection.GridWorldSelectionList;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Play screen over a saves folder and a servers.dat made here. At 854 px rows are 538 wide from x 160, their
 * trash, edit and play buttons 28 px square, 8 apart, from x 598, 13 px below the row top.
 */
class PlayScreenTest {
    /**
     * Each value is the centre of its 28 px button: trash starts at 598, so 598 + 14 = 612; edit
     * starts 28 + 8 later at 634, giving 648; play starts at 670, giving 684.
     */
    private static final int TRASH = 612, EDIT = 648, PLAY = 684;

    @TempDir
    Path game;
    /**
     * Both are set afresh for each test; play holds whichever screen open built last.
     */
    Minecraft mc;
    Screen play;

    @BeforeEach
    void start() throws Exception {
        // The counter drops by 1000 before each use, so Alpha gets 2000, Beta 1000 and Gamma 0 as
        // LastPlayed, which is the order the worlds tab is expected to list them in.
        long lastPlayed = 3_000L;
        for (String name : List.of("Alpha Base", "Beta Farm", "Gamma")) {
            CompoundTag data = new CompoundTag();
            data.putString("LevelName", name);
            data.putLong("LastPlayed", lastPlayed -= 1_000L);
            CompoundTag version = new CompoundTag();
            version.putString("Name", "1.21.1");
            data.put("Version", version);
            CompoundTag root = new CompoundTag();
            root.put("Data", data);
            // The folder is the first word in lower case, as in saves/alpha, so folder ids differ
            // from the level names the lists show.
            String id = name.split(" ")[0].toLowerCase();
            NbtIo.writeCompressed(root, Files.createDirectories(game.resolve("saves").resolve(id)).resolve("level.dat"));
        }
        ListTag servers = new ListTag();
        for (String name : List.of("One", "Two", "Three", "Four")) {
            CompoundTag server = new CompoundTag();
            server.putString("name", name);
            // Only Three gets a bare address, so a search for "example" hides it while the other
            // three stay.
            server.putString("ip", name.equals("Three") ? "10.0.0.3" : name.toLowerCase() + ".example.net");
            servers.add(server);
        }
        CompoundTag root = new CompoundTag();
        root.put("servers", servers);
        NbtIo.write(root, game.resolve("servers.dat"));
        Host.start(game, "1.21.1", "elvifen");
        mc = new Minecraft(game.toFile());
        // The grid test stores true in the config, so every test puts the plain list back before
        // it opens the screen.
        ElviFenConfigManager.setWorldGridLayout(false);
    }

    private void open(int tab) {
        // A fresh TitleScreen is the parent, and tab chooses the page the screen opens on.
        play = CustomSelectWorldScreen.forButton(new TitleScreen(), tab);
        mc.setScreen(play);
        Ui.render();
    }

    private WorldSelectionList worlds() {
        // The first world list found, which after a layout switch is the grid list.
        return Ui.all(play, WorldSelectionList.class).get(0);
    }

    private List<String> worldNames() {
        // Level names in the order shown, so a search filter shows here as missing names.
        return worlds().children().stream().map(entry -> ((WorldSelectionList.WorldListEntry) entry).getLevelName()).toList();
    }

    private ServerSelectionList servers() {
        return Ui.all(play, ServerSelectionList.class).get(0);
    }

    private List<String> shownServers() {
        // Rows with no server data are dropped, so only server names are compared.
        return servers().children().stream().map(ServerSelectionList.Entry::serverData).filter(data -> data != null).map(data -> data.name).toList();
    }

    private List<String> savedServers() {
        // Loads servers.dat from disk again rather than reading the shown list, so the result
        // shows what was actually saved.
        ServerList saved = new ServerList(mc);
        saved.load();
        List<String> names = new ArrayList<>();
        // Each entry is the name, a space and the address; callers that want only names split on
        // the space, which works because no server name here contains one.
        for (int i = 0; i < saved.size(); i++) names.add(saved.get(i).name + " " + saved.get(i).ip);
        return names;
    }

    /** A click on row `row` of a 58 px list starting at y 86, at a button's x or elsewhere. */
    private Screen clickRow(int x, int row, int rowOffset) {
        // 27 px below the row top is the middle of a button that starts 13 px down and is 28 tall.
        // For example, row 1 of the worlds list is clicked at y 86 + 58 + 27 = 171. The server
        // list sits 4 px lower, so its callers pass 4.
        play.mouseClicked(x, 86 + rowOffset + 58 * row + 27, 0);
        return mc.screen;
    }

    private void dragServer(int from, int to) {
        // Presses mid-row in the server list, whose top is at 90, drags into the target row with
        // the whole move as the drag delta, and releases there. From 4 to 1 this ends at y 90 + 58
        // + 20 = 168 with a delta of -174.
        play.mouseClicked(300, 90 + 58 * from + 27, 0);
        play.mouseDragged(300, 90 + 58 * to + 20, 0, 0, 58 * (to - from));
        play.mouseReleased(300, 90 + 58 * to + 20, 0);
    }

    @Test
    void theWorldsTabSearchesSwitchesToCardsAndBackSelectsAndItsButtonsCreateEditAndDeleteWorlds() throws Exception {
        open(CustomSelectWorldScreen.TAB_WORLDS);
        assertEquals(List.of("Alpha Base", "Beta Farm", "Gamma"), worldNames());
        EditBox search = Ui.all(play, EditBox.class).get(0);
        // Case is ignored, so FARM finds Beta Farm.
        search.setValue("FARM");
        assertEquals(List.of("Beta Farm"), worldNames());
        // All three names contain an a, so every row stays and row 1 is still Beta Farm.
        search.setValue("a");
        clickRow(300, 1, 0);
        assertEquals("Beta Farm", worlds().getSelectedOpt().orElseThrow().getLevelName());

        // The layout button swaps in the card grid, keeps the search and remembers the choice.
        Ui.click(Ui.all(play, CustomSelectWorldScreen.GridLayoutButton.class).get(0));
        assertInstanceOf(GridWorldSelectionList.class, worlds());
        assertTrue(ElviFenConfigManager.isWorldGridLayout());
        assertTrue(Files.readString(game.resolve("config/elvifen.json")).contains("\"worldGridLayout\": true"));
        Ui.all(play, EditBox.class).get(0).setValue("gam");
        assertEquals(List.of("Gamma"), worldNames());
        Ui.click(Ui.all(play, CustomSelectWorldScreen.GridLayoutButton.class).get(0));
        assertInstanceOf(CustomWorldSelectionList.class, worlds());
        assertEquals("gam", Ui.all(play, EditBox.class).get(0).getValue());
        // An empty search shows every world again, so row 0 is Alpha Base for the edit and trash
        // clicks below.
        Ui.all(play, EditBox.class).get(0).setValue("");

        assertInstanceOf(EditWorldScreen.class, clickRow(EDIT, 0, 0));
        assertSame(play, Ui.click("gui.cancel"));
        assertInstanceOf(ConfirmScreen.class, clickRow(TRASH, 0, 0));
        // Confirming removes the world in row 0, Alpha Base.
        assertSame(play, Ui.click("gui.yes"));
        assertEquals(List.of("Beta Farm", "Gamma"), worldNames());
        // Closing the New World screen comes back to the same Play screen.
        Ui.click("New World").onClose();
        assertSame(play, mc.screen);
    }

    @Test
    void theServersTabListsSearchesAddsEditsJoinsAndMovesServersAndSavesTheList() throws Exception {
        open(CustomSelectWorldScreen.TAB_WORLDS);
        TabNavigationBar bar = Ui.all(play, TabNavigationBar.class).get(0);
        // Child 1 of the tab bar is the servers tab.
        Ui.click((AbstractWidget) bar.children().get(1));
        assertEquals(List.of("One", "Two", "Three", "Four"), shownServers());
        Ui.all(play, EditBox.class).get(0).setValue("TW");
        assertEquals(List.of("Two"), shownServers());
        Ui.all(play, EditBox.class).get(0).setValue("");

        // Add: Done writes the new server; Cancel on an edit writes nothing, Done does.
        Screen add = Ui.click("Add Server");
        List<EditBox> fields = Ui.all(add, EditBox.class);
        // A new entry starts with the default name, which is replaced before Done.
        assertEquals("Minecraft Server", fields.get(0).getValue());
        fields.get(0).setValue("Five");
        fields.get(1).setValue("five.example.net");
        assertSame(play, Ui.click("gui.done"));
        assertEquals(List.of("One", "Two", "Three", "Four", "Five"), shownServers());
        // A copy of the file's bytes, so the check after Cancel can show the file is unchanged
        // down to the byte.
        byte[] before = Files.readAllBytes(game.resolve("servers.dat"));
        Screen edit = clickRow(EDIT, 0, 4);
        assertEquals(List.of("One", "one.example.net"), Ui.all(edit, EditBox.class).stream().map(EditBox::getValue).toList());
        Ui.all(edit, EditBox.class).get(0).setValue("Renamed");
        assertSame(play, Ui.click("gui.cancel"));
        assertArrayEquals(before, Files.readAllBytes(game.resolve("servers.dat")));
        assertEquals("One", shownServers().get(0));
        // Field 1 is the address; Done saves Two's new address, which savedServers then reads from
        // disk.
        Ui.all(clickRow(EDIT, 1, 4), EditBox.class).get(1).setValue("two.example.com");
        Ui.click("gui.done");
        assertEquals(List.of("One one.example.net", "Two two.example.com", "Three 10.0.0.3", "Four four.example.net",
                "Five five.example.net"), savedServers());

        // Joining a row connects to its address; a press and drag moves a server and saves the order.
        assertInstanceOf(ConnectScreen.class, clickRow(PLAY, 2, 4));
        // Row 2 is Three, so the address joined is its bare one.
        assertEquals("10.0.0.3", mc.getCurrentServer().ip);
        mc.setScreen(play);
        // Five, the last row, dropped on row 1 lands between One and Two.
        dragServer(4, 1);
        assertEquals(List.of("One", "Five", "Two", "Three", "Four"), shownServers());
        assertEquals("Five five.example.net", savedServers().get(1));
    }

    @Test
    void aMoveWhileSearchingStepsPastHiddenServersKeepingTheirOrderAndADeleteIsSaved() {
        open(CustomSelectWorldScreen.TAB_SERVERS);
        Ui.all(play, EditBox.class).get(0).setValue("example");
        assertEquals(List.of("One", "Two", "Four"), shownServers());
        // Four onto One: it steps past Three (hidden) and Two, so the hidden server keeps its place after Two.
        dragServer(2, 0);
        assertEquals(List.of("Four", "One", "Two"), shownServers());
        // On disk the hidden Three stays after Two, at the end.
        assertEquals(List.of("Four", "One", "Two", "Three"), savedServers().stream().map(line -> line.split(" ")[0]).toList());
        // A press without a move only selects.
        dragServer(1, 1);
        assertEquals(List.of("Four", "One", "Two"), shownServers());
        // The zero-distance drag leaves the order alone but selects the pressed row, One.
        assertEquals("One", servers().getSelected().serverData().name);

        assertInstanceOf(ConfirmScreen.class, clickRow(TRASH, 0, 4));
        // The confirm screen's delete button removes row 0, Four, and saves the list.
        assertSame(play, Ui.click("selectServer.deleteButton"));
        assertEquals(List.of("One", "Two", "Three"), savedServers().stream().map(line -> line.split(" ")[0]).toList());
        assertEquals(List.of("One", "Two", "Three"), shownServers());
    }
}
