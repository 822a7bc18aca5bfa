/*
 * Stand-in for Minecraft's CraftingScreen: the crafting table screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class CraftingScreen extends AbstractContainerScreen<net.minecraft.world.inventory.CraftingMenu> implements net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener {
}
