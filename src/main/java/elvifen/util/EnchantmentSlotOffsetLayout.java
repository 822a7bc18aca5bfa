/*
 * Places the enchanting-table menu's slots on the custom 424 x 472 panel, which has the body of a
 * 3-row chest. The item and lapis slots come first in the menu and keep their spots beside the
 * entries, which the screen also draws at the table's own positions. The player's 27 inventory and
 * 9 hotbar slots that follow take the player part of the bundled 3-row layout
 * (container_slot_offset.json from its entry 27 on), where ContainerSlotOffsetLayout puts them on
 * the chest panel. The positions are absolute, so another init moves nothing further. A layout
 * that is missing, relative or too short leaves every slot where it was.
 */
package elvifen.util;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;

public final class EnchantmentSlotOffsetLayout {
    private static final String LAYOUT = "assets/elvifen/" + ContainerSlotOffsetLayout.SINGLE_NAME;
    /** The item and lapis slots. */
    private static final int TABLE_SLOTS = 2;
    /** The 3-row layout lists its 27 container cells before the player slots. */
    private static final int FIRST_PLAYER_ENTRY = 27;
    private static final int PLAYER_SLOTS = 36;

    private EnchantmentSlotOffsetLayout() {
    }

    public static void applyToSlots(AbstractContainerMenu menu) {
        if (menu.slots.size() < TABLE_SLOTS + PLAYER_SLOTS) {
            return;
        }
        Layout layout = SlotLayoutResource.load(LAYOUT, Layout.class);
        if (layout == null || !layout.absolute
                || !SlotLayoutResource.valid(layout.slots, FIRST_PLAYER_ENTRY + PLAYER_SLOTS)) {
            return;
        }
        SlotLayoutResource.place(menu.slots, TABLE_SLOTS,
                layout.slots.subList(FIRST_PLAYER_ENTRY, FIRST_PLAYER_ENTRY + PLAYER_SLOTS), PLAYER_SLOTS);
    }

    /** Gson target: the fields of the layout file this class reads. */
    private static final class Layout {
        boolean absolute;
        List<SlotLayoutResource.Position> slots;
    }
}
