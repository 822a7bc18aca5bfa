/*
 * Stand-in for Minecraft's MapId: the number of a filled map, as its item carries it.
 */
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
