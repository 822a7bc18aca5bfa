/*
 * Stand-in for Minecraft's ServerData: one entry of the server list.
 */
package net.minecraft.client.multiplayer;

public class ServerData {
}
