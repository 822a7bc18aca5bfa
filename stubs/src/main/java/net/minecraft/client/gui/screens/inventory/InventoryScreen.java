/*
 * Stand-in for Minecraft's InventoryScreen: the survival inventory.
 */
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends EffectRenderingInventoryScreen<net.minecraft.world.inventory.InventoryMenu> implements net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener {
}
