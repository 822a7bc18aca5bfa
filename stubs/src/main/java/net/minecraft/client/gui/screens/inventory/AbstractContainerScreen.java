/*
 * Stand-in for Minecraft's AbstractContainerScreen: a screen showing a container menu.
 */
package net.minecraft.client.gui.screens.inventory;

public abstract class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen implements MenuAccess<T> {
}
