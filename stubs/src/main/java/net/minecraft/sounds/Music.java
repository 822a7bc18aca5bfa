/*
 * Stand-in for Minecraft's Music: a music event with its delays between songs.
 */
package net.minecraft.sounds;

public record Music(SoundEvent event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
    public SoundEvent getEvent() {
        return event;
    }
}
