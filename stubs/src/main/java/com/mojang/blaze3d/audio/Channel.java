/*
 * Stand-in for Minecraft's Channel: one playing sound on the audio device; pausing is kept.
 */
package com.mojang.blaze3d.audio;

public class Channel {
    private boolean paused;

    public void pause() {
        paused = true;
    }

    public void unpause() {
        paused = false;
    }

    public boolean paused() {
        return paused;
    }
}
