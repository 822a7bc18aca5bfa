/*
 * Stand-in for Minecraft's LevelRenderer: the world's chunk sections; nothing is drawn.
 */
package net.minecraft.client.renderer;

public class LevelRenderer {
    private ViewArea viewArea;
    private final it.unimi.dsi.fastutil.objects.ObjectArrayList<net.minecraft.client.renderer.chunk.SectionRenderDispatcher.RenderSection> visibleSections = new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();

    public void graphicsChanged() {
    }
}
