/*
 * Stand-in for Minecraft's WeighedSoundEvents: the sound files a sound event picks from.
 */
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> list;

    public WeighedSoundEvents(List<Sound> list) {
        this.list = list;
    }

    public Sound getSound(RandomSource random) {
        return list.get(random.nextInt(list.size()));
    }
}
