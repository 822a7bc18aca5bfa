/*
 * Adds InventoryMusic.ChannelControl to SoundEngine, so an engine cast to that interface can pause
 * or unpause one sound's channel, found through the shadowed instanceToChannel map. After resume,
 * which unpauses every channel, InventoryMusic.restorePause is called to apply the wanted pause
 * again.
 */
package elvifen.mixin.client;

import com.mojang.blaze3d.audio.Channel;

import java.util.Map;

import elvifen.util.InventoryMusic;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Direct channel pause/unpause through the engine's {@code instanceToChannel} map. */
@Mixin(SoundEngine.class)
public class MusicSoundEngineMixin implements InventoryMusic.ChannelControl {
	@Shadow
	@Final
	private Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;

	@Override
	public void elvifen$pauseMusic(SoundInstance instance, boolean paused) {
		ChannelAccess.ChannelHandle handle = instanceToChannel.get(instance);
		// An instance missing from the map has no channel, so the call does nothing.
		if (handle != null) {
			handle.execute(paused ? Channel::pause : Channel::unpause);
		}
	}

	/** resume() un-pauses every channel; re-apply the desired music pause afterwards. */
	@Inject(method = "resume", at = @At("TAIL"))
	private void elvifen$keepMusicPaused(CallbackInfo ci) {
		// Runs at TAIL, after resume has unpaused everything, so the pause it applies is not
		// undone by resume.
		InventoryMusic.restorePause();
	}
}
