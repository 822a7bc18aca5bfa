/*
 * Stand-in for Minecraft's RecipeCollection: the recipes that make one item.
 */
package net.minecraft.client.gui.screens.recipebook;

public class RecipeCollection {
}
