/*
 * Stand-in for Minecraft's GameRenderer: renders nothing, but keeps the panoramic mode, the block
 * outline switch and counts the frames asked for.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private boolean panoramicMode;
    private boolean renderBlockOutline = true;
    private int levelFrames;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setPanoramicMode(boolean panoramicMode) {
        this.panoramicMode = panoramicMode;
    }

    public boolean isPanoramicMode() {
        return panoramicMode;
    }

    public void setRenderBlockOutline(boolean renderBlockOutline) {
        this.renderBlockOutline = renderBlockOutline;
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        levelFrames++;
    }

    public int levelFrames() {
        return levelFrames;
    }

    public float getDepthFar() {
        return Math.max(minecraft.options.getEffectiveRenderDistance() * 16 * 4.0F, 32.0F);
    }
}
