/*
 * Stand-in for Minecraft's HorseInventoryScreen: the horse inventory screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class HorseInventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.HorseInventoryMenu> {
}
