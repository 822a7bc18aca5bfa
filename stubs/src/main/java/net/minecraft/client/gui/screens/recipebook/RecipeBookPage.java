/*
 * Stand-in for Minecraft's RecipeBookPage: one page of recipe buttons.
 */
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookPage {
}
