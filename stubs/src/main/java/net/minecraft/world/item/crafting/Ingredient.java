/*
 * Stand-in for Minecraft's Ingredient: the items that fit one recipe slot.
 */
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) {
        this.items = items;
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.asList(stacks));
    }

    public ItemStack[] getItems() {
        return items.toArray(ItemStack[]::new);
    }

    /**
     * An empty ingredient matches no stack in this stub; in Minecraft it matches an empty stack.
     */
    public boolean test(ItemStack stack) {
        return items.stream().anyMatch(item -> ItemStack.isSameItem(item, stack));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
