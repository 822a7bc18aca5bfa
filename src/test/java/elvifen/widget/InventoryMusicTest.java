package elvifen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.MusicManagerAccessor;
import elvifen.util.InventoryMusic;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The previous / play-pause / next buttons InventoryMusicScreenMixin adds to the inventory screen, on the stand-in
 * music manager. Pausing a playing track goes through MusicSoundEngineMixin's ChannelControl on the sound engine,
 * which is not applied here, so only starting, skipping and going back are pressed.
 */
class InventoryMusicTest {
    @TempDir
    Path game;

    private static void press(InventoryMusicButton button) {
        assertTrue(button.mouseClicked(button.getX() + 5, button.getY() + 5, 0));
    }

    @Test
    void theButtonsStartMusicSkipAheadAndGoBackThroughTheTracksHeard() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Tunes")));
        InventoryScreen screen = new InventoryScreen(mc.player.inventoryMenu, mc.player.getInventory(), Component.literal("Inventory"));
        mc.setScreen(screen);
        MusicManagerAccessor music = (MusicManagerAccessor) mc.getMusicManager();
        InventoryMusicButton previous = new InventoryMusicButton(screen, 0);
        InventoryMusicButton toggle = new InventoryMusicButton(screen, 1);
        InventoryMusicButton next = new InventoryMusicButton(screen, 2);
        int left = ((AbstractContainerScreenAccessor) screen).elvifen$getLeftPos();
        assertEquals(List.of(left + 348, left + 370, left + 392), List.of(previous.getX(), toggle.getX(), next.getX()));
        assertEquals(List.of(true, false, "Play"), List.of(toggle.visible, previous.active, toggle.getMessage().getString()));

        // Play with nothing playing starts the situational music.
        press(toggle);
        SoundInstance first = music.elvifen$currentMusic();
        assertTrue(InventoryMusic.playing() && mc.getSoundManager().isActive(first));
        toggle.update();
        previous.update();
        assertEquals(List.of("Pause", true, "Music.game"),
                List.of(toggle.getMessage().getString(), previous.active, InventoryMusic.title().getString()));

        // Next with nothing ahead stops the track for a new one; previous replays the first one's sound.
        press(next);
        SoundInstance second = music.elvifen$currentMusic();
        assertFalse(second == first || mc.getSoundManager().isActive(first));
        press(previous);
        SoundInstance back = music.elvifen$currentMusic();
        assertEquals(List.of("Replay", true, false, first.getSound()),
                List.of(back.getClass().getSimpleName(), mc.getSoundManager().isActive(back), mc.getSoundManager().isActive(second),
                        back.getSound()));
        // Next now replays the track stepped back over instead of starting new music; after it, new music again.
        press(next);
        SoundInstance forward = music.elvifen$currentMusic();
        assertEquals(List.of("Replay", true, false), List.of(forward.getClass().getSimpleName(), mc.getSoundManager().isActive(forward),
                mc.getSoundManager().isActive(back)));
        press(next);
        assertEquals("SimpleSoundInstance", music.elvifen$currentMusic().getClass().getSimpleName());
        assertFalse(InventoryMusic.paused());

        // Leaving the world forgets the history (InventoryMusicManagerMixin ticks it ahead of the music manager).
        mc.disconnect();
        InventoryMusic.tick();
        assertFalse(InventoryMusic.hasPrevious());
    }
}
