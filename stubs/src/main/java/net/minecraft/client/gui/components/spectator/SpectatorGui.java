/*
 * Stand-in for Minecraft's SpectatorGui: the spectator hotbar; drawing does nothing.
 */
package net.minecraft.client.gui.components.spectator;

public class SpectatorGui {
}
