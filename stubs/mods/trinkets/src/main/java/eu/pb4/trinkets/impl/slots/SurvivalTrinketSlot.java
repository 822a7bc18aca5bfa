/*
 * Stand-in for Trinkets' SurvivalTrinketSlot: one slot of a TrinketInventory in the player's
 * inventory menu.
 */
package eu.pb4.trinkets.impl.slots;

import eu.pb4.trinkets.api.SlotGroup;
import eu.pb4.trinkets.api.TrinketInventory;
import net.minecraft.world.inventory.Slot;

public class SurvivalTrinketSlot extends Slot implements TrinketSlot {
    public SurvivalTrinketSlot(TrinketInventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }

    @Override
    public SlotGroup getGroup() {
        return ((TrinketInventory) container).getGroup();
    }
}
