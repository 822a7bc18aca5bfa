/*
 * Stand-in for Trinkets' TrinketInventory: the items a player wears in one slot group, a plain
 * container of that many slots.
 */
package eu.pb4.trinkets.api;

import net.minecraft.world.SimpleContainer;

public class TrinketInventory extends SimpleContainer {
    private final SlotGroup group;

    public TrinketInventory(String group, int slotId, int size) {
        super(size);
        this.group = new SlotGroup(group, slotId);
    }

    public SlotGroup getGroup() {
        return group;
    }
}
