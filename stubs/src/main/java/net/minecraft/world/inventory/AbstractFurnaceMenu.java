/*
 * Stand-in for Minecraft's AbstractFurnaceMenu: the furnace menus.
 */
package net.minecraft.world.inventory;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
}
