/*
 * Stand-in for Minecraft's LevelRenderer: the world's chunk sections; nothing is drawn.
 */
package net.minecraft.client.renderer;

public class LevelRenderer {
    private ViewArea viewArea;

    public void graphicsChanged() {
    }
}
