/*
 * Stand-in for Minecraft's ItemDisplayContext: where an item model is shown, which picks its
 * transform; NONE shows it untransformed.
 */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE
}
