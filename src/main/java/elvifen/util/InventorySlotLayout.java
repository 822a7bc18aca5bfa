/*
 * Moves the slots of a menu with at least 46 slots to fixed positions, either a hard-coded layout
 * or one read from a JSON resource. Both paths assume the same slot order: index 0, then blocks
 * starting at 1, 5, 9 and 36, then index 45. The resource is loaded once into a shared static, and
 * every later call reuses it.
 */
package elvifen.util;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** Shared, data-driven inventory container slot metrics. */
public final class InventorySlotLayout {
    private static final String CONFIG_PATH = "assets/elvifen/inventory_slots.json";
    /**
     * Loaded once when the class initializes; it may be null, and applyFromResource checks for
     * that before using it.
     */
    private static final SlotLayoutResource.Config CONFIG =
            SlotLayoutResource.load(CONFIG_PATH, SlotLayoutResource.Config.class);

    private InventorySlotLayout() {
    }

    /** Vanilla inventory slot coordinates indexed by menu order. */
    public static void restoreVanilla(AbstractContainerMenu menu) {
        // Menus with fewer than 46 slots are left untouched, because every index up to 45 is read
        // below.
        if (menu == null || menu.slots.size() < 46) return;
        List<Slot> slots = menu.slots;
        SlotLayoutResource.place(slots.get(0), 154, 28);
        // Lays out a two-by-two grid: index 3 gives column 1 and row 1, so it lands at (116, 36).
        for (int index = 0; index < 4; index++)
            SlotLayoutResource.place(slots.get(1 + index), 98 + (index % 2) * 18,
                    18 + (index / 2) * 18);
        for (int index = 0; index < 4; index++)
            SlotLayoutResource.place(slots.get(5 + index), 8, 8 + index * 18);
        // Lays out nine columns by three rows starting at y 84: index 10 gives column 1 and row 1,
        // so it lands at (26, 102).
        for (int index = 0; index < 27; index++)
            SlotLayoutResource.place(slots.get(9 + index), 8 + index % 9 * 18,
                    84 + index / 9 * 18);
        for (int index = 0; index < 9; index++)
            SlotLayoutResource.place(slots.get(36 + index), 8 + index * 18, 142);
        SlotLayoutResource.place(slots.get(45), 77, 62);
    }

    /** Applies the slot layout loaded from the resource config; false when it is unavailable. */
    public static boolean applyFromResource(AbstractContainerMenu menu) {
        // Returns false without moving any slot when the menu is too small or the config is
        // missing or fails its own check.
        if (menu == null || menu.slots.size() < 46 || CONFIG == null
                || !CONFIG.valid(4))
            return false;
        NonNullList<Slot> slots = menu.slots;
        SlotLayoutResource.place(slots.get(0), CONFIG.craftingResult);
        SlotLayoutResource.place(slots, 1, CONFIG.crafting, 4);
        // Unlike the other blocks, the armor slots starting at index 5 are placed by a dedicated
        // helper and not by a count passed here.
        SlotLayoutResource.placeArmor(slots, 5, CONFIG.armor);
        SlotLayoutResource.place(slots, 9, CONFIG.mainInventory, 27);
        SlotLayoutResource.place(slots, 36, CONFIG.hotbar, 9);
        SlotLayoutResource.place(slots.get(45), CONFIG.offhand);
        if (CONFIG.bin != null) BinSlotLayout.place(slots, CONFIG.bin.x, CONFIG.bin.y);
        return true;
    }
}
