/*
 * Stand-in for Minecraft's Recipe: what a recipe takes.
 */
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;

public interface Recipe<T> {
    NonNullList<Ingredient> getIngredients();
}
