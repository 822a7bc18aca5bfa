/*
 * Stand-in for Minecraft's RecipeBookTabButton: a recipe book category tab.
 */
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookTabButton extends net.minecraft.client.gui.components.StateSwitchingButton {
}
