/*
 * Stand-in for Minecraft's ShulkerBoxScreen: the shulker box screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class ShulkerBoxScreen extends AbstractContainerScreen<net.minecraft.world.inventory.ShulkerBoxMenu> {
}
