/*
 * Stand-in for Minecraft's RenderShape: how a block is drawn: not at all, by its block entity's
 * renderer, or by its baked model.
 */
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
