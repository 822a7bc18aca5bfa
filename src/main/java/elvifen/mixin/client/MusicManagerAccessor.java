/*
 * Accessor interface on MusicManager, reached by casting the music manager: a getter and setter
 * for currentMusic, and a setter for nextSongDelay. The setters only assign the fields.
 */
package elvifen.mixin.client;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and replaces the music manager's current track and sets its delay before the next song.
 */
@Mixin(MusicManager.class)
public interface MusicManagerAccessor {
	@Accessor("currentMusic")
	SoundInstance elvifen$currentMusic();

	@Accessor("currentMusic")
	void elvifen$currentMusic(SoundInstance sound);

	@Accessor("nextSongDelay")
	void elvifen$nextSongDelay(int delay);
}
