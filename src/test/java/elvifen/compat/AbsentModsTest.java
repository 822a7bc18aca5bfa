/*
 * Starts the host with only this mod and calls each compatibility bridge as if its mod were
 * missing. Queries must answer false or empty. Calls that draw, refresh, hide or detach are only
 * required to return without throwing.
 */
package elvifen.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbsentModsTest {
    @TempDir
    Path game;

    @Test
    void eachBridgeAnswersAbsentWhenItsModIsNotThere() {
        Host.start(game, "1.21.1", "elvifen");
        // A real client with a title screen set, so calls that need a screen or a GuiGraphics have
        // one.
        Minecraft mc = new Minecraft(game.toFile());
        TitleScreen screen = new TitleScreen();
        mc.setScreen(screen);

        OptionInstance<Boolean> option = OptionInstance.createBoolean("of.fast_render", false);
        // Registering an option does not make it supported or binary while its mod is absent.
        OptiFineOptions.registerOption(option, "FAST_RENDER");
        assertFalse(OptiFineOptions.isPresent());
        assertFalse(OptiFineOptions.isSupported(option) || OptiFineOptions.isBinary(option));

        Slot slot = new Slot(new SimpleContainer(1), 0, 8, 8);
        assertFalse(TrinketsCompat.isTrinket(slot));
        // A null argument and a draw with no mod loaded are only checked not to throw.
        TrinketsCompat.refresh(null);
        TrinketsCompat.drawBackground(new GuiGraphics(mc));

        List<AbstractWidget> added = new ArrayList<>();
        assertFalse(CherishedWorlds.available());
        assertFalse(CherishedWorlds.attachFavouritesWidget(screen, added::add) || CherishedWorlds.toggleFavourite("World"));
        // The consumer must never have been called.
        assertTrue(added.isEmpty());
        // The icon identifier stays a fixed constant even without its mod.
        assertEquals("cherishedworlds:textures/gui/emptystaricon.png", CherishedWorlds.EMPTY_ICON.toString());

        assertFalse(SpatialGui.isDrawing(screen));
        assertEquals(List.of(), ReplayGuiControls.collect(screen));
        // Hiding and detaching are called on a screen with no collected controls and must not
        // throw.
        ReplayGuiControls.hideCollectedControls(screen);
        ReplayGuiControls.detach(screen);
    }
}
