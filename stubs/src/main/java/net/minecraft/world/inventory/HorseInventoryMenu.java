/*
 * Stand-in for Minecraft's HorseInventoryMenu: the horse inventory menu.
 */
package net.minecraft.world.inventory;

public class HorseInventoryMenu extends AbstractContainerMenu {
}
