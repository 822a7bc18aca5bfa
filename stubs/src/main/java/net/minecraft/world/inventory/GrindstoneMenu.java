/*
 * Stand-in for Minecraft's GrindstoneMenu: two inputs and a result.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, this stub's slots take any item and shift-clicks move nothing.
 */
public class GrindstoneMenu extends AbstractContainerMenu {
    public GrindstoneMenu(int containerId, Inventory playerInventory) {
        super(MenuType.GRINDSTONE, containerId);
        Container repair = new SimpleContainer(2);
        addSlot(new Slot(repair, 0, 49, 19));
        addSlot(new Slot(repair, 1, 49, 40));
        addSlot(new Slot(new SimpleContainer(1), 0, 129, 34));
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
