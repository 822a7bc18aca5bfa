/*
 * Stand-in for Minecraft's PlayerTabOverlay: the player list shown while Tab is held.
 */
package net.minecraft.client.gui.components;

public class PlayerTabOverlay {
}
