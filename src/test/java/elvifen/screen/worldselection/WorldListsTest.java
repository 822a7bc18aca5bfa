package elvifen.screen.worldselection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import elvifen.mixin.client.AbstractSelectionListAccessor;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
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
 * push their row height into the base list through AbstractSelectionListAccessor, implemented here over the real
 * field as Mixin would. Their entries are made by the base list, so they lack WorldListEntryAccessor: selecting one
 * reports the world to the screen and then stops at that cast, as does all drawing of a row.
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
    void bothListsFillFromTheSavesFilterBySearchAndReportTheSelectedWorld() throws Exception {
        world("alpha", "Alpha Base", 3_000L);
        world("beta", "Beta Farm", 2_000L);
        world("gamma", "Gamma", 1_000L);
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        Screen parent = new TitleScreen();
        List<LevelSummary> selected = new ArrayList<>();

        Rows rows = new Rows(parent, mc, 400, null, selected::add);
        rows.reloadWorldList();
        assertEquals(List.of("Alpha Base", "Beta Farm", "Gamma"), names(rows));
        assertEquals(40, rows.templateMod$getDefaultEntryHeight());
        rows.updateFilter("FARM");
        assertEquals(List.of("Beta Farm"), names(rows));
        rows.updateFilter("");

        // Row 2 under the mouse, below its buttons: the base list finds it only with the pushed 40 px height.
        rows.mouseClicked(rows.getRowLeft() + 5, rows.getRowTop(2) + 32, 0);
        assertEquals("gamma", selected.get(0).getLevelId());
        assertEquals("Gamma", rows.getSelectedOpt().orElseThrow().getLevelName());

        Cards cards = new Cards(parent, mc, 600, rows, selected::add);
        assertEquals(List.of("Alpha Base", "Beta Farm", "Gamma"), names(cards));
        assertEquals(192, cards.templateMod$getDefaultEntryHeight());
        cards.updateFilter("ALPHA");
        assertEquals(List.of("Alpha Base"), names(cards));
        cards.updateFilter("");
        // Three 175 px cards a row from x 31: the third card starts at 31 + 2 * 181.
        cards.mouseClicked(31 + 2 * 181 + 10, 50, 0);
        assertEquals("gamma", selected.get(1).getLevelId());
        cards.mouseClicked(31 + 181 + 10, 50, 0);
        assertEquals(List.of("gamma", "gamma", "beta"), selected.stream().map(LevelSummary::getLevelId).toList());
        assertEquals("Beta Farm", cards.getSelectedOpt().orElseThrow().getLevelName());
    }

    static void height(AbstractSelectionList<?> list, int value) {
        try {
            Field field = AbstractSelectionList.class.getDeclaredField("itemHeight");
            field.setAccessible(true);
            field.setInt(list, value);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    static final class Rows extends CustomWorldSelectionList implements AbstractSelectionListAccessor {
        Rows(Screen parent, Minecraft mc, int width, WorldSelectionList old, Consumer<LevelSummary> selected) {
            super(parent, mc, width, 300, "", old, selected, WorldSelectionList.WorldListEntry::joinWorld);
        }

        public void templateMod$setDefaultEntryHeight(int value) { height(this, value); }
        public int templateMod$getDefaultEntryHeight() { return itemHeight; }
        public void elvifen$clearEntries() { clearEntries(); }
    }

    static final class Cards extends GridWorldSelectionList implements AbstractSelectionListAccessor {
        Cards(Screen parent, Minecraft mc, int width, WorldSelectionList old, Consumer<LevelSummary> selected) {
            super(parent, mc, width, 300, "", old, selected, WorldSelectionList.WorldListEntry::joinWorld);
        }

        public void templateMod$setDefaultEntryHeight(int value) { height(this, value); }
        public int templateMod$getDefaultEntryHeight() { return itemHeight; }
        public void elvifen$clearEntries() { clearEntries(); }
    }
}
