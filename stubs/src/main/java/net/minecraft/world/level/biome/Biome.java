/*
 * Stand-in for Minecraft's Biome: a biome.
 */
package net.minecraft.world.level.biome;

public final class Biome {
}
