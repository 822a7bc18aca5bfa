/*
 * Stand-in for Minecraft's StonecutterRecipe: one input made into a result.
 */
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe implements Recipe<Object> {
    private final Ingredient ingredient;
    private final ItemStack result;

    /**
     * This stub takes no group; Minecraft's constructor also takes a recipe group string first.
     */
    public StonecutterRecipe(Ingredient ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }
}
