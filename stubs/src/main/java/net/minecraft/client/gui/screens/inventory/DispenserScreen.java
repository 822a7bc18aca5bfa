/*
 * Stand-in for Minecraft's DispenserScreen: the dispenser screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class DispenserScreen extends AbstractContainerScreen<net.minecraft.world.inventory.DispenserMenu> {
}
