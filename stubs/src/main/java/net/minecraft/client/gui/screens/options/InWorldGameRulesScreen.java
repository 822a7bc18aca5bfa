/*
 * Stand-in for Minecraft's InWorldGameRulesScreen: the game rules screen opened in a world.
 */
package net.minecraft.client.gui.screens.options;

public class InWorldGameRulesScreen extends net.minecraft.client.gui.screens.Screen {
}
