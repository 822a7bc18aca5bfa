/*
 * Stand-in for Minecraft's PackSelectionScreen: the resource pack screen.
 */
package net.minecraft.client.gui.screens.packs;

public class PackSelectionScreen extends net.minecraft.client.gui.screens.Screen {
}
