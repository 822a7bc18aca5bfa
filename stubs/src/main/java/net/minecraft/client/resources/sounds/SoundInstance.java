/*
 * Stand-in for Minecraft's SoundInstance: a sound to play; resolve picks its sound file.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    default WeighedSoundEvents resolve(SoundManager manager) {
        return manager.getSoundEvent(getLocation());
    }

    /**
     * These defaults exist only here; in Minecraft each sound instance must supply its own.
     */
    default Sound getSound() {
        return null;
    }

    default SoundSource getSource() {
        return SoundSource.MASTER;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
