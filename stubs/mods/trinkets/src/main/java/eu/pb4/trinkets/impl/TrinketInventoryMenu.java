/*
 * Stand-in for Trinkets' TrinketInventoryMenu: what the mod adds to the player's inventory menu,
 * rebuilding its trinket slots and giving the state that places them.
 */
package eu.pb4.trinkets.impl;

import eu.pb4.trinkets.impl.slots.TrinketSlotState;

public interface TrinketInventoryMenu {
    void trinkets$updateTrinketSlots(boolean init);

    TrinketSlotState trinkets$getSlotState();
}
