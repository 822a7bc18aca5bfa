/*
 * Stand-in for Minecraft's LocalPlayer: the player on this client.
 */
package net.minecraft.client.player;

public class LocalPlayer {
}
