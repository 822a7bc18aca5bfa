/*
 * Stand-in for Minecraft's RecipeButton: one recipe on a page.
 */
package net.minecraft.client.gui.screens.recipebook;

public class RecipeButton extends net.minecraft.client.gui.components.AbstractWidget {
}
