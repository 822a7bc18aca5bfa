/*
 * Stand-in for Minecraft's SoundEngine: the sounds playing, each on a channel that can be paused;
 * no audio device is opened here.
 */
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();

    public void play(SoundInstance sound) {
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle());
    }

    public void stop(SoundInstance sound) {
        instanceToChannel.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return instanceToChannel.containsKey(sound);
    }

    public void pause() {
        instanceToChannel.values().forEach(handle -> handle.execute(Channel::pause));
    }

    public void resume() {
        instanceToChannel.values().forEach(handle -> handle.execute(Channel::unpause));
    }
}
