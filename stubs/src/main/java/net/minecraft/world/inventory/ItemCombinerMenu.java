/*
 * Stand-in for Minecraft's ItemCombinerMenu: a menu that combines its input slots into a result slot,
 * and moves shift-clicked stacks between those slots and the player's.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final Container inputSlots;
    protected final Container resultSlots = new SimpleContainer(1);

    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory playerInventory, int inputs, int[][] positions) {
        super(type, containerId);
        this.inputSlots = new SimpleContainer(inputs);
        for (int i = 0; i < inputs; i++) addSlot(new Slot(inputSlots, i, positions[i][0], positions[i][1]));
        addSlot(new Slot(resultSlots, 0, positions[inputs][0], positions[inputs][1]));
        addPlayerSlots(playerInventory, 8, 84);
    }
    /**
     * A shift-click: a stack in the inputs or the result goes to the player's slots, which run from
     * after the result to the end of the menu, last first; a stack there goes to the inputs.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int playerStart = inputSlots.getContainerSize() + 1;
        boolean moved = index < playerStart ? moveItemStackTo(stack, playerStart, slots.size(), true)
                : moveItemStackTo(stack, 0, playerStart - 1, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
