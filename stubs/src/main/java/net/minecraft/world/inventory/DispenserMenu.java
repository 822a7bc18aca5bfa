/*
 * Stand-in for Minecraft's DispenserMenu: the dispenser menu.
 */
package net.minecraft.world.inventory;

public class DispenserMenu extends AbstractContainerMenu {
}
