/*
 * Stand-in for Minecraft's InventoryMenu: the player's inventory menu: the crafting result, the 2x2 grid, four armour slots, the 27 main slots, the hotbar and the offhand (46 slots), at the vanilla positions.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ARMOR_START = 39;
    public static final net.minecraft.resources.ResourceLocation BLOCK_ATLAS = net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final net.minecraft.resources.ResourceLocation EMPTY_ARMOR_SLOT_HELMET = net.minecraft.resources.ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet");
    public static final net.minecraft.resources.ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = net.minecraft.resources.ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate");
    public static final net.minecraft.resources.ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = net.minecraft.resources.ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings");
    public static final net.minecraft.resources.ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = net.minecraft.resources.ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots");
    public static final net.minecraft.resources.ResourceLocation EMPTY_ARMOR_SLOT_SHIELD = net.minecraft.resources.ResourceLocation.withDefaultNamespace("item/empty_armor_slot_shield");

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
        addSlot(new Slot(new SimpleContainer(1), 0, 154, 28));
        Container grid = new SimpleContainer(4);
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) addSlot(new Slot(grid, column + row * 2, 98 + column * 18, 18 + row * 18));
        }
        // Plain slots, so any stack goes in; Minecraft's armour slots take only items worn in that
        // slot.
        for (int i = 0; i < 4; i++) addSlot(new Slot(playerInventory, CONTAINER_ARMOR_START - i, 8, 8 + i * 18));
        addPlayerSlots(playerInventory, 8, 84);
        addSlot(new Slot(playerInventory, 40, 77, 62));
    }

    /**
     * Shift-clicks move nothing here; Minecraft moves the stack between the grid, armour,
     * inventory and hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
