/*
 * Stand-in for Minecraft's ShulkerBoxMenu: the shulker box menu.
 */
package net.minecraft.world.inventory;

public class ShulkerBoxMenu extends AbstractContainerMenu {
}
