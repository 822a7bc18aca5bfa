package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import elvifen.compat.Ui;
import elvifen.util.FreshWorldPanorama;
import elvifen.util.PanoramaAlign;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The intro before the first title screen, and the screen a shader-pack first join captures its panorama behind. */
class IntroAndCaptureScreensTest {
    @TempDir
    Path game;

    /** The mod's own frames: 90 blank 16x9 placeholders. */
    @Test
    void theIntroPlaysItsFramesThenHandsOnToTheTitleScreen() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        ResourceLocation frame = ResourceLocation.parse("elvifen:intro_frame");
        TitleAndPauseTest.Text graphics = new TitleAndPauseTest.Text();
        // TitleScreenMixin's handler on the first title screen of the session.
        IntroScreen intro = new IntroScreen(CustomTitleScreen::new);
        Ui.show(intro);
        assertSame(intro, mc.screen);
        Set<DynamicTexture> loaded = new HashSet<>();
        long start = System.currentTimeMillis();
        while (mc.screen == intro && System.currentTimeMillis() - start < 10_000) {
            intro.render(graphics, 0, 0, 0);
            if (mc.getTextureManager().getTexture(frame) instanceof DynamicTexture texture && texture.getPixels() != null) {
                assertEquals(List.of(16, 9), List.of(texture.getPixels().getWidth(), texture.getPixels().getHeight()));
                loaded.add(texture);
            }
            Thread.sleep(2);
        }
        // Frame 0, then the later frames in turn under the one id, with the skip hint over them; the title screen after 90 frames and the fade.
        assertTrue(loaded.size() > 1);
        assertTrue(graphics.drawn.contains("Press Enter \u21b5 to skip intro"));
        assertTrue(System.currentTimeMillis() - start >= 2970 + 500);
        assertInstanceOf(CustomTitleScreen.class, mc.screen);

        IntroScreen skipped = new IntroScreen(CustomTitleScreen::new);
        Ui.show(skipped);
        assertTrue(skipped.keyPressed(257, 0, 0));
        assertInstanceOf(CustomTitleScreen.class, mc.screen);
    }

    @Test
    void aShaderPackFirstJoinShowsTheCaptureScreenUntilTheHoldEnds() {
        // Iris is loaded but its API cannot be reached, which the capture takes for a shader pack in use.
        Host.start(game, "1.21.1", "elvifen", "iris");
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Fresh")));
        // LevelHandoffMixin when the receiving-level screen closes: no hold at HEAD, the deferred screen at TAIL.
        assertFalse(FreshWorldPanorama.hold(mc));
        assertFalse(PanoramaAlign.holdHandover());
        FreshWorldPanorama.openDeferredScreen(mc);
        FreshWorldCaptureScreen screen = assertInstanceOf(FreshWorldCaptureScreen.class, mc.screen);
        assertTrue(FreshWorldPanorama.holding() && screen.isPauseScreen());
        assertFalse(screen.keyPressed(256, 0, 0));
        mc.runTick(true);
        assertSame(screen, mc.screen);
        // The hold ends when the world the capture began in is left; the screen closes itself.
        mc.level = new ClientLevel();
        mc.runTick(true);
        assertNull(mc.screen);
        assertFalse(FreshWorldPanorama.holding());
        FreshWorldPanorama.openDeferredScreen(mc);
        assertNull(mc.screen);
    }
}
