/*
 * Stand-in for Minecraft's AbstractFurnaceMenu: the furnace menus: input, fuel and result above the player's inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * In this stub, shift-clicks move nothing and any item fits any slot, with its own three-slot
 * container; Minecraft's furnace restricts its fuel and result slots and moves stacks on
 * shift-click.
 */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private int litTime;
    private int litDuration;
    private int cookingProgress;
    private int cookingTotalTime;

    /** What the furnace sends: the fuel burning and the cooking progress, in ticks. */
    public void setData(int litTime, int litDuration, int cookingProgress, int cookingTotalTime) {
        this.litTime = litTime;
        this.litDuration = litDuration;
        this.cookingProgress = cookingProgress;
        this.cookingTotalTime = cookingTotalTime;
    }

    public float getBurnProgress() {
        return cookingTotalTime != 0 && cookingProgress != 0 ? Math.clamp((float) cookingProgress / cookingTotalTime, 0.0F, 1.0F) : 0.0F;
    }

    public float getLitProgress() {
        return Math.clamp((float) litTime / (litDuration == 0 ? 200 : litDuration), 0.0F, 1.0F);
    }

    public boolean isLit() {
        return litTime > 0;
    }

    protected AbstractFurnaceMenu(MenuType<?> type, int containerId, Inventory playerInventory) {
        super(type, containerId);
        Container container = new SimpleContainer(3);
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new Slot(container, 2, 116, 35));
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
