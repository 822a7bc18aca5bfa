/*
 * The mod's own slot for the creative item picker grid, built when the creative screen's nested
 * slot class cannot be constructed. It shows one index of the picker container; CreativeSlotUtil
 * recognises it by type, so the screen treats it as a creative slot.
 */
package elvifen.util;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/** A picker slot over one index of the creative container. */
public class JuxtCreativeSlot extends Slot {

    public JuxtCreativeSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }
}
