/*
 * Stand-in for Minecraft's SmithingMenu: template, base and addition slots and the result.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.SMITHING, containerId, playerInventory, 3, new int[][] {{8, 48}, {26, 48}, {44, 48}, {98, 48}});
    }
}
