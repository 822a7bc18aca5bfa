/*
 * Places all 51 slots of a crafting menu from one bundled JSON config, read once when the class
 * loads, and hands the bin slot to BinSlotLayout.
 */
package elvifen.util;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Places the crafting menu's slots from {@code assets/elvifen/crafting_slots.json}:
 * the result slot, the 3x3 crafting grid, main inventory, hotbar, armor,
 * offhand and the bin slot.
 */
public final class CraftingSlotLayout
{
    private static final String CONFIG_PATH = "assets/elvifen/crafting_slots.json";

    /**
     * Loaded once at class initialization and never reloaded; null when the resource is missing or
     * unreadable.
     */
    private static final SlotLayoutResource.Config CONFIG = SlotLayoutResource.load(
        CONFIG_PATH, SlotLayoutResource.Config.class);

    private CraftingSlotLayout()
    {
    }

    public static boolean applyFromResource(final AbstractContainerMenu menu)
    {
        // The index ranges below need 51 slots: 0 result, 1 to 9 grid, 10 to 36 main inventory, 37
        // to 45 hotbar, 46 to 49 armor and 50 offhand. When the check fails, false is returned and
        // nothing is moved.
        if (menu == null || menu.slots.size() < 51
            || CONFIG == null || !CONFIG.valid(9))
        {
            return false;
        }
        final NonNullList<Slot> slots = menu.slots;
        SlotLayoutResource.place(slots.get(0), CONFIG.craftingResult);
        SlotLayoutResource.place(slots, 1, CONFIG.crafting, 9);
        SlotLayoutResource.place(slots, 10, CONFIG.mainInventory, 27);
        SlotLayoutResource.place(slots, 37, CONFIG.hotbar, 9);
        SlotLayoutResource.placeArmor(slots, 46, CONFIG.armor);
        SlotLayoutResource.place(slots.get(50), CONFIG.offhand);
        if (CONFIG.bin != null)
        {
            // BinSlotLayout finds the bin slot in the list itself; no index is passed.
            BinSlotLayout.place(slots, CONFIG.bin.x, CONFIG.bin.y);
        }
        else
        {
            // No bin position configured: park the bin slot.
            BinSlotLayout.park(slots);
        }
        return true;
    }
}
