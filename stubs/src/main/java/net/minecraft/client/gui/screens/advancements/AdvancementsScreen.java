/*
 * Stand-in for Minecraft's AdvancementsScreen: the advancements screen.
 */
package net.minecraft.client.gui.screens.advancements;

public class AdvancementsScreen extends net.minecraft.client.gui.screens.Screen {
}
