/*
 * Drives the Play screen's servers tab with AuthMe loaded, reaching AuthMe's config and session
 * classes only by reflection. It fixes the button's x before the screen is built, then checks
 * where the button sits, that a click opens the login screen and closing it returns, and that a
 * drag's offset lands in the config and survives a rebuild.
 */
package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import elvifen.screen.CustomSelectWorldScreen;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AuthMe on the Play screen's servers tab: the screen asks it to check the session again (AutoReauthCompat) and
 * places its auth button where AuthMe's config says; a click opens AuthMe's login screen and a drag moves the button
 * and writes the new place back into that config.
 */
class AuthMeTest {
    @TempDir
    Path game;

    /**
     * Reads a static field of AuthMe's button config; the list comparisons below pass only if x
     * and y hold Integer values.
     */
    private static Object config(String field) throws ReflectiveOperationException {
        return Class.forName("me.axieum.mcmod.authme.api.Config$AuthButton").getField(field).get(null);
    }

    @Test
    void theAuthButtonSitsWhereTheConfigSaysOpensTheLoginScreenAndADragIsWrittenBack() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "authme");
        Minecraft mc = new Minecraft(game.toFile());
        // Set before the screen is built so placement can be checked against a known x, while y
        // keeps the config's own value.
        Class.forName("me.axieum.mcmod.authme.api.Config$AuthButton").getField("x").set(null, 40);
        Screen play = CustomSelectWorldScreen.forButton(new TitleScreen(), CustomSelectWorldScreen.TAB_SERVERS);
        mc.setScreen(play);
        assertEquals("VALID", Class.forName("me.axieum.mcmod.authme.api.util.SessionUtils").getMethod("lastStatus").invoke(null).toString());

        int y = (Integer) config("y");
        AbstractWidget button = authButton(play);
        assertEquals(List.of(40, y), List.of(button.getX(), button.getY()));
        // Press and release at one point, 5 px inside the button's corner, make a click rather
        // than a drag.
        play.mouseClicked(45, y + 5, 0);
        play.mouseReleased(45, y + 5, 0);
        assertEquals("AuthMethodScreen", mc.screen.getClass().getSimpleName());
        mc.screen.onClose();
        assertSame(play, mc.screen);

        play.mouseClicked(45, y + 5, 0);
        // Moving by 30, 20 from (45, y+5) to (75, y+25) should shift the button from (40, y) to
        // (70, y+20).
        play.mouseDragged(75, y + 25, 0, 30, 20);
        play.mouseReleased(75, y + 25, 0);
        assertSame(play, mc.screen);
        assertEquals(List.of(70, y + 20), List.of(config("x"), config("y")));
        // A resize rebuilds the widgets, so the place checked next comes from the written config,
        // not the old button.
        play.resize(mc, play.width, play.height);
        assertEquals(List.of(70, y + 20), List.of(authButton(play).getX(), authButton(play).getY()));
    }

    /**
     * Matched by simple class name, so no compile-time reference to AuthMe's widget type is
     * needed.
     */
    private static AbstractWidget authButton(Screen play) {
        return Ui.find(play, widget -> widget.getClass().getSimpleName().equals("AuthButtonWidget"));
    }
}
