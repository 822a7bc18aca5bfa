/*
 * Stand-in for Minecraft's RecipeUpdateListener: a screen that shows the recipe book.
 */
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    void recipesUpdated();

    RecipeBookComponent getRecipeBookComponent();
}
