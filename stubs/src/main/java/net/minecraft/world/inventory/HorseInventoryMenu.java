/*
 * Stand-in for Minecraft's HorseInventoryMenu: the horse inventory menu: saddle and armour, the chest columns, the player's inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, this stub's saddle and armour slots take any item and shift-clicks move
 * nothing.
 */
public class HorseInventoryMenu extends AbstractContainerMenu {
    public HorseInventoryMenu(int containerId, Inventory playerInventory, Container horseContainer, int inventoryColumns) {
        super(null, containerId);
        addSlot(new Slot(horseContainer, 0, 8, 18));
        addSlot(new Slot(horseContainer, 1, 8, 36));
        for (int row = 0; row < 3 && inventoryColumns > 0; row++) {
            for (int column = 0; column < inventoryColumns; column++) addSlot(new Slot(horseContainer, 2 + column + row * inventoryColumns, 80 + column * 18, 18 + row * 18));
        }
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
