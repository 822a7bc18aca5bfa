/*
 * The bin slot added to workstation menus beside the equipment slots. It owns a one-slot container
 * that belongs to nothing else, so an item put in it is kept only until the menu goes away or a
 * closing screen empties it. Like the other extra slots it is active only while ExtraSlotState
 * reports the custom container layout on, and it takes nothing during a quick move, so a
 * shift-click never drops items into the bin.
 */
package elvifen.util;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A delete slot over its own one-slot container. */
public class JuxtBinSlot extends Slot {

    public JuxtBinSlot(int x, int y) {
        super(new SimpleContainer(1), 0, x, y);
    }

    @Override
    public boolean isActive() {
        return ExtraSlotState.enabled();
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !QuickMoveContext.isActive() && super.mayPlace(stack);
    }
}
