/*
 * Accessor interface on SoundManager whose one method returns the private soundEngine. Through it,
 * callers reach the engine that also carries the channel-control methods.
 */
package elvifen.mixin.client;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sound manager's soundEngine. */
@Mixin(SoundManager.class)
public interface MusicSoundManagerAccessor {
	@Accessor("soundEngine")
	SoundEngine elvifen$engine();
}
