/*
 * Stand-in for Minecraft's AbstractFurnaceScreen: the furnace screens.
 */
package net.minecraft.client.gui.screens.inventory;

public abstract class AbstractFurnaceScreen<T extends net.minecraft.world.inventory.AbstractFurnaceMenu> extends AbstractContainerScreen<T> implements net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener {
}
