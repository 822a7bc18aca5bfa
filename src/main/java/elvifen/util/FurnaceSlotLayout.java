/*
 * Moves furnace menu slots to positions from a JSON resource that is loaded once when the class
 * initialises. It then hands the bin position and the progress arrow and flame offsets to their
 * own layout helpers.
 */
package elvifen.util;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Custom layout for the furnace screen. Slot positions and progress offsets
 * are read from a JSON resource.
 */
public final class FurnaceSlotLayout {
    private static final String CONFIG_PATH = "assets/elvifen/furnace_slots.json";
    private static final SlotLayoutResource.Config CONFIG =
        SlotLayoutResource.load(CONFIG_PATH, SlotLayoutResource.Config.class);

    private FurnaceSlotLayout() {
    }

    public static boolean applyFromResource(AbstractContainerMenu menu) {
        // Indices 0 to 43 are addressed below, so at least 44 slots are needed: 0-1 crafting, 2
        // result, 3-29 main inventory, 30-38 hotbar, 39-42 armor, 43 offhand.
        if (menu == null || menu.slots.size() < 44) {
            return false;
        }

        // Returns false without moving any slot when the resource failed to load or valid(2)
        // rejects it.
        if (CONFIG == null || !CONFIG.valid(2)) {
            return false;
        }

        NonNullList<Slot> slots = menu.slots;
        SlotLayoutResource.place(slots.get(2), CONFIG.craftingResult);
        SlotLayoutResource.place(slots, 0, CONFIG.crafting, 2);
        SlotLayoutResource.place(slots, 3, CONFIG.mainInventory, 27);
        SlotLayoutResource.place(slots, 30, CONFIG.hotbar, 9);
        SlotLayoutResource.placeArmor(slots, 39, CONFIG.armor);
        SlotLayoutResource.place(slots.get(43), CONFIG.offhand);

        if (CONFIG.bin != null) {
            BinSlotLayout.place(slots, CONFIG.bin.x, CONFIG.bin.y);
        } else {
            BinSlotLayout.park(slots);
        }

        // Progress offsets are set only when the resource gives them.
        if (CONFIG.arrow != null) {
            FurnaceProgressLayout.setArrowOffset(CONFIG.arrow.x, CONFIG.arrow.y);
        }
        if (CONFIG.flame != null) {
            FurnaceProgressLayout.setFlameOffset(CONFIG.flame.x, CONFIG.flame.y);
        }
        return true;
    }
}
