/*
 * Stand-in for Minecraft's ItemCombinerMenu: a menu that combines its input slots into a result slot.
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
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
