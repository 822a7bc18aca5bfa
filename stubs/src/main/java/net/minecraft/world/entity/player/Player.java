/*
 * Stand-in for Minecraft's Player: the player's inventory menu.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.InventoryMenu;

public abstract class Player {
    public final InventoryMenu inventoryMenu;

    protected Player(InventoryMenu inventoryMenu) {
        this.inventoryMenu = inventoryMenu;
    }
}
