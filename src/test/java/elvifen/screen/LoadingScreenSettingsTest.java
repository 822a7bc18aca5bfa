package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loading-screen settings and their colour picker. The settings file is fixed when the loading-screen store first
 * loads, so the screen comes from a fresh class loader started on this test's game folder.
 */
class LoadingScreenSettingsTest {
    @TempDir
    Path game;

    @Test
    void aColourPickedAndAppliedIsSavedAndBackAsksAboutUnappliedChanges() throws Exception {
        Host.start(game, "1.21.1", "zalvavik");
        Minecraft mc = new Minecraft(game.toFile());
        Screen parent = new TitleScreen();
        Screen settings = (Screen) Host.fresh().loadClass("elvifen.screen.LoadingScreenSettingsScreen")
                .getConstructor(Screen.class).newInstance(parent);
        mc.setScreen(settings);
        Ui.render();
        assertFalse(Ui.widget(settings, "Apply").active);

        // Rows: bar switch, colour button, text switch, background dropdown, two sliders.
        Screen picker = Ui.click(Ui.all(settings, AbstractWidget.class).get(1));
        assertEquals("LoadingScreenColorPicker", picker.getClass().getSimpleName());
        EditBox hex = Ui.all(picker, EditBox.class).get(0);
        hex.setValue("12ab3");
        assertFalse(Ui.widget(picker, "gui.done").active);
        hex.setValue("#12AB34");
        // The red slider pulled to its left end clears red in the text too.
        AbstractWidget red = Ui.all(picker, AbstractWidget.class).get(0);
        picker.mouseClicked(red.getX(), red.getY() + 5, 0);
        assertEquals("#00AB34", hex.getValue());
        assertSame(settings, Ui.click("gui.done"));
        Ui.render();
        // Shown again, the screen is laid out anew, with the draft kept.
        assertTrue(Ui.widget(settings, "Apply").active);

        assertInstanceOf(ConfirmScreen.class, Ui.click("gui.back"));
        assertSame(settings, Ui.click("Go Back"));
        // Cancel in the picker keeps the colour picked before.
        Ui.click(Ui.all(settings, AbstractWidget.class).get(1));
        Ui.all(mc.screen, EditBox.class).get(0).setValue("#FFFFFF");
        assertSame(settings, Ui.click("gui.cancel"));
        // With the bar off its colour button is greyed.
        Ui.click("Loading bar");
        Ui.render();
        assertFalse(Ui.all(settings, AbstractWidget.class).get(1).active);

        Ui.click("Apply");
        JsonObject saved = JsonParser.parseString(Files.readString(game.resolve("config/zalvavik.json"))).getAsJsonObject();
        assertEquals(List.of(0x00AB34, false), List.of(saved.get("loadingBarColor").getAsInt(), saved.get("showLoadingBar").getAsBoolean()));
        Ui.render();
        assertFalse(Ui.widget(settings, "Apply").active);
        assertSame(parent, Ui.click("gui.back"));
    }
}
