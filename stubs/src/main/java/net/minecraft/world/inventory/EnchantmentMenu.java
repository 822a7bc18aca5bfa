/*
 * Stand-in for Minecraft's EnchantmentMenu: the enchanting table menu: the item and lapis slots above the player's inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Nothing in this stub fills costs, clues or the seed (they stay 0, -1 and 0), and the lapis slot
 * takes any item, unlike Minecraft.
 */
public class EnchantmentMenu extends AbstractContainerMenu {
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};
    private int enchantmentSeed;

    public int getGoldCount() {
        ItemStack lapis = getSlot(1).getItem();
        return lapis.isEmpty() ? 0 : lapis.getCount();
    }

    public int getEnchantmentSeed() {
        return enchantmentSeed;
    }

    public EnchantmentMenu(int containerId, Inventory playerInventory) {
        super(MenuType.ENCHANTMENT, containerId);
        Container enchantSlots = new SimpleContainer(2);
        addSlot(new Slot(enchantSlots, 0, 15, 47));
        addSlot(new Slot(enchantSlots, 1, 35, 47));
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
