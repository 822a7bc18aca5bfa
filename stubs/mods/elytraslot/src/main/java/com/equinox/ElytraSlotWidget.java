/*
 * Stand-in for Elytra Slot's ElytraSlotWidget: the extra elytra slot the mod adds to the player's
 * inventory menu. The code knows it by its class name alone on the paths that run on 1.21.1.
 */
package com.equinox;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public class ElytraSlotWidget extends Slot {
    public ElytraSlotWidget(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
