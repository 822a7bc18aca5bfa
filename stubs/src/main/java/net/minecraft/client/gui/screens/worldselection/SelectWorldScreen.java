/*
 * Stand-in for Minecraft's SelectWorldScreen: the singleplayer world list screen.
 */
package net.minecraft.client.gui.screens.worldselection;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
}
