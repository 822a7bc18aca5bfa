/*
 * Stand-in for Minecraft's LocalPlayer: the player on this client.
 */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class LocalPlayer extends Player {
    public LocalPlayer(InventoryMenu inventoryMenu) {
        super(inventoryMenu);
    }
}
