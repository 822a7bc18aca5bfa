/*
 * Stand-in for Minecraft's ResourceKey: a typed id in a registry.
 */
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public ResourceLocation location() {
        return location;
    }
}
