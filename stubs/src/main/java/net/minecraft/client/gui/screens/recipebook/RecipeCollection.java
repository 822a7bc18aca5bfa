/*
 * Stand-in for Minecraft's RecipeCollection: the recipes that make one item, with those the
 * player can craft now.
 */
package net.minecraft.client.gui.screens.recipebook;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeCollection {
    private final List<RecipeHolder<?>> recipes;
    private final Set<RecipeHolder<?>> craftable = new HashSet<>();

    public RecipeCollection(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public List<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    public List<RecipeHolder<?>> getRecipes(boolean onlyCraftable) {
        return onlyCraftable ? recipes.stream().filter(craftable::contains).toList() : recipes;
    }

    public void setCraftable(RecipeHolder<?> recipe, boolean isCraftable) {
        if (isCraftable) craftable.add(recipe); else craftable.remove(recipe);
    }

    public boolean isCraftable(RecipeHolder<?> recipe) {
        return craftable.contains(recipe);
    }

    public boolean hasCraftable() {
        return !craftable.isEmpty();
    }

    /**
     * True for any non-empty collection in this stub; Minecraft's counts only recipes the player's
     * recipe book knows.
     */
    public boolean hasKnownRecipes() {
        return !recipes.isEmpty();
    }
}
