/*
 * Stand-in for Minecraft's AnvilMenu: two inputs and a result; renaming an item or combining two costs levels.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    private String itemName = "";

    public AnvilMenu(int containerId, Inventory playerInventory) {
        super(MenuType.ANVIL, containerId, playerInventory, 2, new int[][] {{27, 47}, {76, 47}, {134, 47}});
    }

    public boolean setItemName(String name) {
        if (name.equals(itemName)) return false;
        itemName = name;
        return true;
    }

    /** One level for a rename or a combination of the first item with a second. */
    public int getCost() {
        ItemStack left = getSlot(0).getItem();
        if (left.isEmpty()) return 0;
        return !getSlot(1).getItem().isEmpty() || !itemName.isEmpty() && !itemName.equals(left.getHoverName().getString()) ? 1 : 0;
    }
}
