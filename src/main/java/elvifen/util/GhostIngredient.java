/*
 * Exposes a slot's item stacks and whether that slot is a result slot.
 */
package elvifen.util;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface GhostIngredient {
    List<ItemStack> items();

    boolean isResultSlot();
}
