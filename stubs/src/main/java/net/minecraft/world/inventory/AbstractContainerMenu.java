/*
 * Stand-in for Minecraft's AbstractContainerMenu: a menu: its slots and the carried stack.
 */
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
