/*
 * Stand-in for Minecraft's CraftingMenu: the crafting table menu: the result, the 3x3 grid and the player's inventory, at the vanilla positions.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CRAFTING, containerId);
        addSlot(new Slot(new SimpleContainer(1), 0, 124, 35));
        Container grid = new SimpleContainer(9);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) addSlot(new Slot(grid, column + row * 3, 30 + column * 18, 17 + row * 18));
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
