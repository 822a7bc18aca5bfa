/*
 * Stand-in for Minecraft's EnchantmentScreen: the enchanting table screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class EnchantmentScreen extends AbstractContainerScreen<net.minecraft.world.inventory.EnchantmentMenu> {
}
