/*
 * Stand-in for Minecraft's ChestMenu: the chest menu.
 */
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
}
