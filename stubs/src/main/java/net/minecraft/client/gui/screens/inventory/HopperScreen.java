/*
 * Stand-in for Minecraft's HopperScreen: the hopper screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class HopperScreen extends AbstractContainerScreen<net.minecraft.world.inventory.HopperMenu> {
}
