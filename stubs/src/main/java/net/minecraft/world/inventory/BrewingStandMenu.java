/*
 * Stand-in for Minecraft's BrewingStandMenu: three bottles, the ingredient and the blaze powder, with the fuel left and the brewing time.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BrewingStandMenu extends AbstractContainerMenu {
    private int fuel;
    private int brewingTicks;

    public BrewingStandMenu(int containerId, Inventory playerInventory) {
        super(MenuType.BREWING_STAND, containerId);
        Container stand = new SimpleContainer(5);
        addSlot(new Slot(stand, 0, 56, 51));
        addSlot(new Slot(stand, 1, 79, 58));
        addSlot(new Slot(stand, 2, 102, 51));
        addSlot(new Slot(stand, 3, 79, 17));
        addSlot(new Slot(stand, 4, 17, 17));
        addPlayerSlots(playerInventory, 8, 84);
    }

    public int getFuel() {
        return fuel;
    }

    public int getBrewingTicks() {
        return brewingTicks;
    }

    /** What the server sends: the fuel left (0-20) and the ticks left to brew. */
    public void setData(int fuel, int brewingTicks) {
        this.fuel = fuel;
        this.brewingTicks = brewingTicks;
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
