/*
 * Stand-in for Minecraft's HopperMenu: the hopper menu.
 */
package net.minecraft.world.inventory;

public class HopperMenu extends AbstractContainerMenu {
}
