/*
 * Stand-in for Minecraft's SimpleSoundInstance: a sound event played at a volume and pitch.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch) {
        super(event.getLocation(), source, RandomSource.create());
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent event, float pitch) {
        return forUI(event, pitch, 0.25F);
    }

    /**
     * UI sounds keep the linear, non-relative defaults here; Minecraft plays them relative with no
     * attenuation.
     */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch);
    }

    public static SimpleSoundInstance forMusic(SoundEvent event) {
        return new SimpleSoundInstance(event, SoundSource.MUSIC, 1.0F, 1.0F);
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
