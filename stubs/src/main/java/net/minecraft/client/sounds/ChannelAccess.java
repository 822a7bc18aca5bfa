/*
 * Stand-in for Minecraft's ChannelAccess: the engine's channels; a handle runs a task on its
 * channel.
 */
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    public static class ChannelHandle {
        private final Channel channel = new Channel();

        public void execute(Consumer<Channel> task) {
            task.accept(channel);
        }

        public Channel channel() {
            return channel;
        }
    }
}
