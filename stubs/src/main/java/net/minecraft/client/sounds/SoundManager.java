/*
 * Stand-in for Minecraft's SoundManager: the sound events by id and the engine that plays them;
 * what it was asked to play is kept.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        sound.resolve(this);
        played.add(sound);
        soundEngine.play(sound);
    }

    public void stop(SoundInstance sound) {
        soundEngine.stop(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return soundEngine.isActive(sound);
    }

    /** The event's sound files; an event no resource pack named has one file of its own name. */
    public WeighedSoundEvents getSoundEvent(ResourceLocation id) {
        return registry.computeIfAbsent(id, key -> new WeighedSoundEvents(List.of(new Sound(key))));
    }

    public List<SoundInstance> played() {
        return played;
    }
}
