/*
 * Stand-in for Minecraft's CreateWorldScreen: the create world screen.
 */
package net.minecraft.client.gui.screens.worldselection;

public class CreateWorldScreen extends net.minecraft.client.gui.screens.Screen {
}
