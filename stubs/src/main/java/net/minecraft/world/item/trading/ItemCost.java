/*
 * Stand-in for Minecraft's ItemCost: the item and count a trade asks for.
 */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record ItemCost(ItemStack itemStack) {
    public boolean test(ItemStack stack) {
        return ItemStack.isSameItem(stack, itemStack);
    }

    public int count() {
        return itemStack.getCount();
    }
}
