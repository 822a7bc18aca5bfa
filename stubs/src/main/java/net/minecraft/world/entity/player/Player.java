/*
 * Stand-in for Minecraft's Player: the player's inventory and its inventory menu.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu;

    protected Player(Level level) {
        super(level);
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
    }

    public Inventory getInventory() {
        return inventory;
    }
}
