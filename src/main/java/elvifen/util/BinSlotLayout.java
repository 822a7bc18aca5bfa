/*
 * Moves the first JuxtBinSlot in a slot list by writing its x and y through an accessor. place
 * puts it at the given coordinates, and park sends it to -2000,-2000.
 */
package elvifen.util;

import java.util.List;

import elvifen.mixin.client.SlotAccessor;

import net.minecraft.world.inventory.Slot;

public final class BinSlotLayout {

  private BinSlotLayout() {}


  public static void place(List<Slot> slots, int absX, int absY) {
    Slot bin = binOf(slots);
    if (bin != null) apply(bin, absX, absY);
  }


  // Moves the bin slot far off-screen so it can't be seen or clicked.
  public static void park(List<Slot> slots) {
    Slot bin = binOf(slots);
    if (bin != null) apply(bin, -2000, -2000);
  }

  /**
   * Returns null for a null or empty list, or when there is no bin slot. Only the first match is
   * ever moved.
   */
  private static Slot binOf(List<Slot> slots) {
    if (slots == null || slots.isEmpty()) return null;
    for (Slot slot : slots) {
      if (slot instanceof JuxtBinSlot) return slot;
    }
    return null;
  }

  private static void apply(Slot slot, int absX, int absY) {
    SlotAccessor accessor = (SlotAccessor) (Object) slot;
    accessor.elvifen$setX(absX);
    accessor.elvifen$setY(absY);
  }
}
