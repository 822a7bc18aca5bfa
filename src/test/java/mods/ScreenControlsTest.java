package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import elvifen.screen.CustomPauseScreen;
import elvifen.screen.CustomSelectWorldScreen;
import elvifen.screen.CustomTitleScreen;
import elvifen.util.FooterFrame;
import host.Host;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Replay Mod, Flashback and Mod Menu controls on the custom pause, title and Play screens. The listener plays the
 * mods' own screen hooks: Replay Mod's injectIntoIngameMenu and injectIntoMainMenu (skipped on the custom title
 * screen, as ReplayModTitleScreenMixin makes them), a Flashback button on title screens, a Mod Menu button on pause
 * screens and, on the multiplayer screen, a button of a mod the code knows by its label alone. ScreenModControlsMixin
 * and WidgetModControlsMixin are not applied here, so the vanilla buttons of the stand-in pause screen are adopted too.
 */
class ScreenControlsTest {
    @TempDir
    Path game;
    final List<String> pressed = new ArrayList<>();

    private AbstractWidget button(String type, String name) throws ReflectiveOperationException {
        return (AbstractWidget) Class.forName(type).getConstructor(int.class, int.class, int.class, int.class, Component.class,
                Button.OnPress.class).newInstance(0, 0, 20, 20, Component.empty(), (Button.OnPress) b -> pressed.add(name));
    }

    private static void inject(String type, String method, Screen screen) throws ReflectiveOperationException {
        Class<?> hook = Class.forName(type);
        hook.getMethod(method, Screen.class, Collection.class).invoke(hook.getConstructor().newInstance(), screen,
                Ui.all(screen, AbstractWidget.class));
    }

    @Test
    void otherModsControlsAreAdoptedRelabelledClickThroughAndLaidOut() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "replaymod", "flashback", "modmenu");
        Minecraft mc = new Minecraft(game.toFile());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, event -> {
            Screen screen = event.getScreen();
            try {
                if (screen instanceof PauseScreen) {
                    inject("com.replaymod.recording.gui.GuiRecordingControls", "injectIntoIngameMenu", screen);
                    event.addListener(button("com.terraformersmc.modmenu.gui.ModsButton", "mods"));
                } else if (screen instanceof TitleScreen && !(screen instanceof CustomTitleScreen)) {
                    inject("com.replaymod.replay.handler.GuiHandler", "injectIntoMainMenu", screen);
                    event.addListener(button("com.moulberry.flashback.screen.FlashbackButton", "flashback"));
                } else if (screen instanceof JoinMultiplayerScreen) {
                    event.addListener(Button.builder(Component.literal("ViaFabricPlus"), b -> pressed.add("via")).bounds(0, 0, 20, 20).build());
                }
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException(error);
            }
        });

        // Pause: Replay Mod's control becomes a vanilla button that clicks it and shows its new label; Mod Menu's is left out.
        mc.setScreen(new CustomPauseScreen());
        AbstractWidget recording = Ui.widget(mc.screen, "Pause Recording");
        Ui.click(recording);
        assertEquals("Resume Recording", recording.getMessage().getString());
        assertTrue(Ui.all(mc.screen, AbstractWidget.class).stream().noneMatch(w -> w.getClass().getName().contains("modmenu")));

        // Title: Flashback's button is re-created under its own label and clicks the original; Replay Mod's blank one reads
        // Replay Viewer and opens the viewer.
        mc.setScreen(new CustomTitleScreen());
        Ui.click("Flashback Recordings");
        assertEquals(List.of("flashback"), pressed);
        assertEquals("Replay Viewer", Ui.click("Replay Viewer").getTitle().getString());

        // Leaving both screens let go of the wrappers Replay Mod's library kept for their hidden hosts.
        Field wrappers = Class.forName("com.replaymod.lib.de.johni0702.minecraft.gui.container.VanillaGuiScreen").getDeclaredField("WRAPPERS");
        wrappers.setAccessible(true);
        assertEquals(Map.of(), wrappers.get(null));

        // Servers tab: the other mod's button sits on the footer line at the left edge, enlarged for its label.
        Screen play = CustomSelectWorldScreen.forButton(new TitleScreen(), CustomSelectWorldScreen.TAB_SERVERS);
        mc.setScreen(play);
        AbstractWidget via = Ui.widget(play, "ViaFabricPlus");
        assertEquals(List.of(FooterFrame.edgeInset(), FooterFrame.buttonY(play.height, 0) - 30, 110, 30),
                List.of(via.getX(), via.getY(), via.getWidth(), via.getHeight()));
        Ui.click(via);
        assertEquals(List.of("flashback", "via"), pressed);
    }
}
