/*
 * Stand-in for Minecraft's DispenserMenu: the dispenser menu: 3x3 slots above the player's inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's dispenser, this stub moves nothing on shift-click and stays valid at any
 * distance.
 */
public class DispenserMenu extends AbstractContainerMenu {
    public DispenserMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(9));
    }

    public DispenserMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.GENERIC_3x3, containerId);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) addSlot(new Slot(container, column + row * 3, 62 + column * 18, 17 + row * 18));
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
