/*
 * Stand-in for Trinkets' TrinketSlotState: places trinket slots against the slots of a menu. The
 * slots of a group attached to a vanilla slot run leftwards from it, 18 px apart; those of a group
 * without one stack in a column left of the menu, one per trinket slot.
 */
package eu.pb4.trinkets.impl.slots;

import java.util.List;

import eu.pb4.trinkets.api.SlotGroup;
import eu.pb4.trinkets.api.TrinketInventory;
import net.minecraft.world.inventory.Slot;

public class TrinketSlotState {
    private final List<Slot> anchors;

    public TrinketSlotState(List<Slot> anchors) {
        this.anchors = anchors;
    }

    /** Where the index-th slot of an inventory goes; id counts the trinket slots placed before it. */
    public SlotConfig getSlotConfig(int id, TrinketInventory inventory, int index) {
        SlotGroup group = inventory.getGroup();
        if (!group.hasSlotAttachment() || group.slotId() >= anchors.size()) return new SlotConfig(-20, 8 + 18 * id);
        Slot anchor = anchors.get(group.slotId());
        return new SlotConfig(anchor.x - 18 * (index + 1), anchor.y);
    }

    public record SlotConfig(int x, int y) {
    }
}
