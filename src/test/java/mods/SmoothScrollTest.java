package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;

import elvifen.compat.SmoothScrollCompat;
import elvifen.config.ElviFenConfigManager;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Smooth Scroll's creative-screen smoothness while the custom creative screen is open. CreativeModeInventoryScreenMixin
 * is not applied, so the test calls what its selectTab and removed handlers call.
 */
class SmoothScrollTest {
    @TempDir
    Path game;

    @Test
    void theSmoothnessIsZeroWhileTheCustomCreativeScreenIsOpenAndComesBackAfter() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves/world")));
        Field smoothness = Class.forName("smsk.smoothscroll.cfg.SmScCfg").getField("creativeScreenSmoothness");
        smoothness.setFloat(null, 0.75F);
        CreativeModeInventoryScreen first = new CreativeModeInventoryScreen(mc.player);
        mc.setScreen(first);
        SmoothScrollCompat.updateCreativeScreen(first, ElviFenConfigManager.useCreativeScreen());
        assertEquals(0F, smoothness.getFloat(null));

        // A second screen opened over the first takes the saved value over; only its closing restores it.
        CreativeModeInventoryScreen second = new CreativeModeInventoryScreen(mc.player);
        SmoothScrollCompat.updateCreativeScreen(second, ElviFenConfigManager.useCreativeScreen());
        SmoothScrollCompat.restoreCreativeScroll(first);
        assertEquals(0F, smoothness.getFloat(null));
        SmoothScrollCompat.restoreCreativeScroll(second);
        assertEquals(0.75F, smoothness.getFloat(null));
    }
}
