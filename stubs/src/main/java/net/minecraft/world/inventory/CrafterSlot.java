/*
 * Stand-in for Minecraft's CrafterSlot: a slot of the crafter's grid, which a disabled slot can't
 * take items into.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class CrafterSlot extends Slot {
    private final CrafterMenu menu;

    public CrafterSlot(Container container, int slot, int x, int y, CrafterMenu menu) {
        super(container, slot, x, y);
        this.menu = menu;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !menu.isSlotDisabled(index) && super.mayPlace(stack);
    }
}
