/*
 * Stand-in for Minecraft's ViewArea: the grid of chunk sections around the camera.
 */
package net.minecraft.client.renderer;

public class ViewArea {
    private final java.util.Map<Long, net.minecraft.client.renderer.chunk.SectionRenderDispatcher.RenderSection> sections = new java.util.HashMap<>();
    private final net.minecraft.client.renderer.chunk.SectionRenderDispatcher dispatcher = new net.minecraft.client.renderer.chunk.SectionRenderDispatcher();

    /** The 16-block section that holds the position. */
    protected net.minecraft.client.renderer.chunk.SectionRenderDispatcher.RenderSection getRenderSectionAt(net.minecraft.core.BlockPos pos) {
        long key = ((long) (pos.getX() >> 4) & 0x3FFFFF) << 42 | ((long) (pos.getY() >> 4) & 0xFFFFF) << 22 | (long) (pos.getZ() >> 4) & 0x3FFFFF;
        return sections.computeIfAbsent(key, ignored -> dispatcher.new RenderSection());
    }
}
