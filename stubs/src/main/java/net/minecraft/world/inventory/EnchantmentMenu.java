/*
 * Stand-in for Minecraft's EnchantmentMenu: the enchanting table menu.
 */
package net.minecraft.world.inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
}
