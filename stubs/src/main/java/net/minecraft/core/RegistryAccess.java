/*
 * Stand-in for Minecraft's RegistryAccess: the registries of a world.
 */
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
