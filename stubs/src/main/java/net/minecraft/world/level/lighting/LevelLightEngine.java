/*
 * Stand-in for Minecraft's LevelLightEngine: runs the light updates queued for the world; none are
 * queued here.
 */
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
    public boolean hasLightWork() {
        return false;
    }

    public int runLightUpdates() {
        return 0;
    }
}
