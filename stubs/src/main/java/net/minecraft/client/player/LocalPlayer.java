/*
 * Stand-in for Minecraft's LocalPlayer: the player on this client.
 */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class LocalPlayer extends Player {
    private final java.util.List<net.minecraft.network.chat.Component> messages = new java.util.ArrayList<>();

    public LocalPlayer(InventoryMenu inventoryMenu) {
        super(inventoryMenu);
    }

    /** Shows a message in the chat, or above the hotbar; here it is kept. */
    public void displayClientMessage(net.minecraft.network.chat.Component message, boolean overlay) {
        messages.add(message);
    }

    public java.util.List<net.minecraft.network.chat.Component> messages() {
        return messages;
    }
}
