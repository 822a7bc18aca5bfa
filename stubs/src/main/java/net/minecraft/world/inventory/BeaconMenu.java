/*
 * Stand-in for Minecraft's BeaconMenu: the payment slot above the player inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's beacon, this stub's payment slot takes any item and shift-clicks move
 * nothing.
 */
public class BeaconMenu extends AbstractContainerMenu {
    public BeaconMenu(int containerId, Inventory playerInventory) {
        super(MenuType.BEACON, containerId);
        addSlot(new Slot(new SimpleContainer(1), 0, 136, 110));
        addPlayerSlots(playerInventory, 36, 137);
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
