/*
 * Stand-in for Minecraft's HolderLookup: the registries a lookup reads from.
 */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
