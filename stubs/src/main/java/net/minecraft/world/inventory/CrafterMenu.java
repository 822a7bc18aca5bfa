/*
 * Stand-in for Minecraft's CrafterMenu: the 3x3 grid, its result, and whether the crafter is powered.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The grid, powered flag and disabled slots stay only as set here; unlike Minecraft, shift-clicks
 * move nothing and the menu stays valid at any distance.
 */
public class CrafterMenu extends AbstractContainerMenu {
    private boolean powered;
    private final boolean[] disabledSlots = new boolean[9];

    public boolean isSlotDisabled(int slot) {
        return slot >= 0 && slot < 9 && disabledSlots[slot];
    }

    public void setSlotState(int slot, boolean enabled) {
        disabledSlots[slot] = !enabled;
    }

    public CrafterMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CRAFTER_3x3, containerId);
        Container grid = new SimpleContainer(9);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) addSlot(new CrafterSlot(grid, column + row * 3, 26 + column * 18, 17 + row * 18, this));
        }
        addPlayerSlots(playerInventory, 8, 84);
        addSlot(new NonInteractiveResultSlot(new SimpleContainer(1), 0, 134, 35));
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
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
