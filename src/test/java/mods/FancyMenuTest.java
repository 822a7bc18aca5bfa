package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import elvifen.compat.TitleScreenWidgets;
import elvifen.screen.CustomTitleScreen;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The title screen's intro with the Reimagined intro (a FancyMenu layout): the buttons wait off-screen until FancyMenu's
 * variable reimagined_intro reads 1, then slide in.
 */
class FancyMenuTest {
    @TempDir
    Path game;

    /** The title screen with the widget drawing TitleScreenMixin gives it. */
    static final class Title extends CustomTitleScreen implements TitleScreenWidgets {
        @Override
        public void elvifen$renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        }
    }

    @Test
    void theIntroWaitsForFancyMenusVariableThenStarts() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "reimagined-intro");
        Minecraft mc = new Minecraft(game.toFile());
        mc.setScreen(new Title());
        int parked = worldsY();
        Thread.sleep(300);
        assertEquals(parked, worldsY());

        Class.forName("de.keksuccino.fancymenu.customization.variables.VariableHandler")
                .getMethod("setVariable", String.class, String.class).invoke(null, "reimagined_intro", "1");
        worldsY();
        Thread.sleep(300);
        int shown = worldsY();
        assertTrue(shown < parked - 500, () -> shown + " vs " + parked);
    }

    /** The Worlds button's y after a frame. */
    private static int worldsY() {
        Ui.render();
        return Ui.widget(Minecraft.getInstance().screen, "Worlds").getY();
    }
}
