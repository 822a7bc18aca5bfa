/*
 * Stand-in for Minecraft's CartographyTableMenu: the map, the paper or glass, and the result.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, this stub's three slots take any item, and shift-clicks move nothing.
 */
public class CartographyTableMenu extends AbstractContainerMenu {
    public CartographyTableMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CARTOGRAPHY_TABLE, containerId);
        Container container = new SimpleContainer(2);
        addSlot(new Slot(container, 0, 15, 15));
        addSlot(new Slot(container, 1, 15, 52));
        addSlot(new Slot(new SimpleContainer(1), 0, 145, 39));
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
