/*
 * Stand-in for Trinkets' TrinketSlot: a menu slot holding a trinket of one slot group.
 */
package eu.pb4.trinkets.impl.slots;

import eu.pb4.trinkets.api.SlotGroup;

public interface TrinketSlot {
    SlotGroup getGroup();
}
