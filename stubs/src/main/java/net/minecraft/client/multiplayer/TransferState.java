/*
 * Stand-in for Minecraft's TransferState: what a server hands on when it sends the player to
 * another one.
 */
package net.minecraft.client.multiplayer;

public record TransferState() {
}
