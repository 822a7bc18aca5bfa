/*
 * Stand-in for Minecraft's MenuType: a menu type.
 */
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
