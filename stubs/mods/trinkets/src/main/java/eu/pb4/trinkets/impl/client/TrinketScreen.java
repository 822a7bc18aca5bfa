/*
 * Stand-in for Trinkets' TrinketScreen: what the mod adds to the inventory screens, the state that
 * places their trinket slots.
 */
package eu.pb4.trinkets.impl.client;

import eu.pb4.trinkets.impl.slots.TrinketSlotState;

public interface TrinketScreen {
    TrinketSlotState trinkets$getSlotState();
}
