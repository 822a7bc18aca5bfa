package elvifen.screen.worldselection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.mixin.client.AbstractSelectionListAccessor;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.storage.LevelSummary;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The row list and the card grid built as the world screen builds them, over a saves folder made here. The lists
 * push their row height into the base list through AbstractSelectionListAccessor; a row's trash, edit and play
 * buttons reach the world's own delete, edit and join.
 */
class WorldListsTest {
    @TempDir
    Path game;

    private void world(String id, String name, long lastPlayed) throws Exception {
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", name);
        data.putLong("LastPlayed", lastPlayed);
        data.putInt("GameType", 0);
        CompoundTag version = new CompoundTag();
        version.putString("Name", "1.21.1");
        data.put("Version", version);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, Files.createDirectories(game.resolve("saves").resolve(id)).resolve("level.dat"));
    }

    private static List<String> names(WorldSelectionList list) {
        return list.children().stream().map(entry -> ((WorldSelectionList.WorldListEntry) entry).getLevelName()).toList();
    }

    @Test
    void bothListsFillFromTheSavesFilterBySearchReportTheSelectedWorldAndRowButtonsEditDeleteAndPlayIt() throws Exception {
        world("alpha", "Alpha Base", 3_000L);
        world("beta", "Beta Farm", 2_000L);
        world("gamma", "Gamma", 1_000L);
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        Screen parent = new TitleScreen();
        List<LevelSummary> selected = new ArrayList<>();

        mc.setScreen(parent);
        CustomWorldSelectionList rows = new CustomWorldSelectionList(parent, mc, 400, 300, "", null, selected::add, WorldSelectionList.WorldListEntry::joinWorld);
        rows.reloadWorldList();
        assertEquals(List.of("Alpha Base", "Beta Farm", "Gamma"), names(rows));
        assertEquals(40, ((AbstractSelectionListAccessor) rows).elvifen$getDefaultEntryHeight());
        rows.updateFilter("FARM");
        assertEquals(List.of("Beta Farm"), names(rows));
        rows.updateFilter("");

        // Row 2 under the mouse, below its buttons: the base list finds it only with the pushed 40 px height.
        rows.mouseClicked(rows.getRowLeft() + 5, rows.getRowTop(2) + 32, 0);
        assertEquals("gamma", selected.get(0).getLevelId());
        assertEquals("Gamma", rows.getSelectedOpt().orElseThrow().getLevelName());

        GridWorldSelectionList cards = new GridWorldSelectionList(parent, mc, 600, 300, "", rows, selected::add, WorldSelectionList.WorldListEntry::joinWorld);
        assertEquals(List.of("Alpha Base", "Beta Farm", "Gamma"), names(cards));
        assertEquals(192, ((AbstractSelectionListAccessor) cards).elvifen$getDefaultEntryHeight());
        cards.updateFilter("ALPHA");
        assertEquals(List.of("Alpha Base"), names(cards));
        cards.updateFilter("");
        // Three 175 px cards a row from x 31: the third card starts at 31 + 2 * 181.
        cards.mouseClicked(31 + 2 * 181 + 10, 50, 0);
        assertEquals("gamma", selected.get(1).getLevelId());
        cards.mouseClicked(31 + 181 + 10, 50, 0);
        assertEquals(List.of("gamma", "gamma", "beta"), selected.stream().map(LevelSummary::getLevelId).toList());
        assertEquals("Beta Farm", cards.getSelectedOpt().orElseThrow().getLevelName());
        // In a 120 px high list the lower part of the cards is hidden: a click there selects nothing and is left to the screen.
        cards.updateSizeAndPosition(600, 120, 0);
        assertFalse(cards.mouseClicked(31 + 10, 150, 0));
        assertEquals("Beta Farm", cards.getSelectedOpt().orElseThrow().getLevelName());

        // A row's buttons, right-aligned in the 386 px row: trash, edit and play, 19 px square, 5 px apart, 9 px down.
        int trash = rows.getRowRight() - 67 + 9, edit = trash + 24, play = edit + 24;
        rows.mouseClicked(edit, rows.getRowTop(0) + 18, 0);
        ((EditBox) Ui.all(mc.screen, EditBox.class).get(0)).setValue("Alpha Two");
        assertSame(parent, Ui.click("selectWorld.edit.save"));
        assertEquals(List.of("Alpha Two", "Beta Farm", "Gamma"), names(rows));
        rows.mouseClicked(trash, rows.getRowTop(1) + 18, 0);
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        assertSame(parent, Ui.click("gui.yes"));
        assertEquals(List.of("Alpha Two", "Gamma"), names(rows));
        assertFalse(Files.exists(game.resolve("saves/beta")));
        rows.mouseClicked(play, rows.getRowTop(1) + 18, 0);
        assertEquals("Gamma", mc.getSingleplayerServer().getWorldData().getLevelName());
        assertEquals(List.of("alpha", "beta", "gamma"), selected.subList(3, 6).stream().map(LevelSummary::getLevelId).toList());
    }
}
