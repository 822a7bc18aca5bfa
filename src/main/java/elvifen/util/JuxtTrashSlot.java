/*
 * The creative screen's trash slot over its one-slot container. The creative screen handles every
 * click on it: a held stack is put in and taken from the hand, a click with an empty hand takes the
 * last one back, and a shift-click clears or restores the inventory. The slot editor recognises it
 * by type and leaves it out of select-all.
 */
package elvifen.util;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;

/** The creative trash slot. */
public class JuxtTrashSlot extends Slot {

    public JuxtTrashSlot(SimpleContainer container, int index, int x, int y) {
        super(container, index, x, y);
    }
}
