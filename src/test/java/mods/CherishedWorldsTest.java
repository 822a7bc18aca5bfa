package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import elvifen.compat.CherishedWorlds;
import elvifen.screen.CustomSelectWorldScreen;
import elvifen.screen.worldselection.GridWorldSelectionList;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cherished Worlds' favourites widget on the Play screen's worlds tab, and the star lane of the card grid. */
class CherishedWorldsTest {
    @TempDir
    Path game;

    @Test
    void theFavouritesWidgetJoinsTheWorldListOnceAndMarksTheSelectedWorld() throws Exception {
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", "Alpha Base");
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, Files.createDirectories(game.resolve("saves/alpha")).resolve("level.dat"));
        Host.start(game, "1.21.1", "elvifen", "cherishedworlds");
        Minecraft mc = new Minecraft(game.toFile());
        Screen play = CustomSelectWorldScreen.forButton(new TitleScreen(), CustomSelectWorldScreen.TAB_WORLDS);
        mc.setScreen(play);

        // The first build of the tab leaves it out; every rebuild (here a resize) puts exactly one on the screen.
        assertTrue(favourites(play).isEmpty());
        for (int i = 0; i < 2; i++) play.resize(mc, 900, 500);
        List<AbstractWidget> widgets = favourites(play);
        assertEquals(1, widgets.size());

        WorldSelectionList worlds = Ui.all(play, WorldSelectionList.class).get(0);
        worlds.setSelected(worlds.children().get(0));
        assertFalse(CherishedWorlds.isFavourite("alpha"));
        Ui.click(widgets.get(0));
        assertTrue(CherishedWorlds.isFavourite("alpha"));
        assertEquals(List.of("alpha"), Files.readAllLines(game.resolve("config/cherishedworlds-favorites.txt")));

        // The grid keeps a 20 px lane for the star (its only reader, favouriteStarLane, has no caller).
        Method lane = GridWorldSelectionList.class.getDeclaredMethod("favouriteStarLane");
        lane.setAccessible(true);
        assertEquals(20, lane.invoke(null));
    }

    private static List<AbstractWidget> favourites(Screen screen) {
        return Ui.all(screen, AbstractWidget.class).stream().filter(CherishedWorlds::isFavouritesWidget).toList();
    }
}
