/*
 * Stand-in for Trinkets' SlotGroup: a named group of trinket slots, attached to the vanilla slot
 * with index slotId of the player's inventory menu, or to none when slotId is negative.
 */
package eu.pb4.trinkets.api;

public record SlotGroup(String name, int slotId) {
    public boolean hasSlotAttachment() {
        return slotId >= 0;
    }
}
