/*
 * Stand-in for Minecraft's Inventory: the player's 36 main slots (0-8 the hotbar), 4 armour slots
 * and the offhand, 41 stacks in all; and the player it belongs to.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    public int selected;

    /** The first empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (getItem(i).isEmpty()) return i;
        return -1;
    }

    public Inventory() {
        this(null);
    }

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }
}
