/*
 * Places creative-screen slots from two bundled position lists, one for the item picker and one
 * for the survival tab, read on first use and cached by path. The positions are assigned to the
 * slots in list order, starting at the first slot. applyPickerSlots first keeps only the slots
 * CreativeSlotUtil recognizes as custom creative slots, so the picker list lines up with those
 * slots alone.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Applies {@code assets/elvifen/creative_slots.json} to the creative picker
 * and {@code creative_survival_slots.json} to the survival tab. Slots are
 * placed in the config's order; a missing or invalid config leaves the slots
 * where they are.
 */
public final class CreativeSlotLayout
{
    private static final String CONFIG_PATH = "assets/elvifen/creative_slots.json";
    private static final String SURVIVAL_CONFIG_PATH =
        "assets/elvifen/creative_survival_slots.json";
    /**
     * Holds null for missing resources. containsKey, not a null get, decides whether to load, so a
     * missing file is only tried once; there is no reload.
     */
    private static final Map<String, SlotLayoutConfig> CACHED_CONFIGS =
        new HashMap<>();

    private CreativeSlotLayout()
    {
    }

    /** Arrangement is tab-specific; missing resources leave the slots unchanged. */
    public static void applyFromResource(
        final AbstractContainerMenu menu,
        final boolean survivalTab)
    {
        if (menu == null)
        {
            return;
        }
        apply(menu.slots, loadConfig(
            survivalTab ? SURVIVAL_CONFIG_PATH : CONFIG_PATH));
    }

    /** Picker grid slots only. */
    public static void applyPickerSlots(
        final AbstractContainerMenu menu)
    {
        if (menu == null)
        {
            return;
        }
        final List<Slot> pickerSlots = new ArrayList<>();
        for (final Slot slot : menu.slots)
        {
            // Only picker slots are kept, in menu order, so entry 0 of the config goes to the
            // first picker slot, not to menu slot 0.
            if (CreativeSlotUtil.isCustomCreativeSlot(slot))
            {
                pickerSlots.add(slot);
            }
        }
        apply(pickerSlots, loadConfig(CONFIG_PATH));
    }

    private static void apply(final List<Slot> slots, final SlotLayoutConfig config)
    {
        // Positions only apply when the list passes SlotLayoutResource.valid with 1 as its second
        // argument.
        if (config == null || !SlotLayoutResource.valid(config.slots, 1))
        {
            return;
        }
        // Only as many slots as both lists have are moved. Example: 45 slots and 54 entries move
        // 45 slots and leave 9 entries unused.
        SlotLayoutResource.place(slots, 0,
            config.slots, Math.min(slots.size(), config.slots.size()));
    }

    private static SlotLayoutConfig loadConfig(final String path)
    {
        if (!CACHED_CONFIGS.containsKey(path))
        {
            CACHED_CONFIGS.put(path,
                SlotLayoutResource.load(path, SlotLayoutConfig.class));
        }
        return CACHED_CONFIGS.get(path);
    }

    private static final class SlotLayoutConfig
    {
        List<SlotLayoutResource.Position> slots;
    }
}
