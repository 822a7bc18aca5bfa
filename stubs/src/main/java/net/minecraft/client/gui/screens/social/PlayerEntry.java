/*
 * Stand-in for Minecraft's PlayerEntry: one player of the social interactions list.
 */
package net.minecraft.client.gui.screens.social;

public class PlayerEntry {
}
