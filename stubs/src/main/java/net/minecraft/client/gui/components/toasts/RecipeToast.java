/*
 * Stand-in for Minecraft's RecipeToast: the toast of new recipes.
 */
package net.minecraft.client.gui.components.toasts;

public class RecipeToast implements Toast {
}
