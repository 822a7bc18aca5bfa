/*
 * Stand-in for Minecraft's PrioritizeChunkUpdates: when chunk sections are rebuilt on the main
 * thread.
 */
package net.minecraft.client;

public enum PrioritizeChunkUpdates {
    NONE,
    PLAYER_AFFECTED,
    NEARBY
}
