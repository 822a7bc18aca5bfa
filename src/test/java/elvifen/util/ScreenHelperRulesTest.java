/*
 * Checks several small screen rules that need no game world: hotbar geometry for a given screen
 * size, ARGB.opaque, the creative picker's clip box, where EnchantmentSlotOffsetLayout moves the
 * enchanting menu's slots, and how effect durations are printed.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import elvifen.compat.ARGB;
import host.Host;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import org.junit.jupiter.api.Test;

/** The rules of the hotbar geometry, the creative picker's clip, the enchanting layout and effect durations. */
class ScreenHelperRulesTest {
    @Test
    void theHotbarSitsCentredAtTheBottomWithItsFramesAndItemsInset() {
        assertEquals(List.of(176, 30), List.of(HotbarGeometry.WIDTH_INT, HotbarGeometry.HEIGHT_INT));
        // The 176 px bar is centred on a 427 px screen: (427 - 176) / 2 = 125.5.
        assertEquals(125.5F, HotbarGeometry.left(427));
        // Cells start 3 px in from the bar's left edge.
        assertEquals(128.5F, HotbarGeometry.cellX(0, 427));
        // Items step 18.75 px per cell and sit 1.75 px further in than the cell start.
        assertEquals(125.5F + 3 + 8 * 18.75F + 1.75F, HotbarGeometry.itemX(8, 427));
        assertEquals(240 - 24.75F, HotbarGeometry.itemY(240));
    }

    @Test
    void opaqueReplacesTheAlphaByteAndKeepsTheColour() {
        assertEquals(0xFF345678, ARGB.opaque(0x12345678));
    }

    @Test
    void clearingThePickerClipTurnsItOffButKeepsTheLastBox() {
        CreativePickerScroll.setClip(10, 20, 30, 40);
        assertTrue(CreativePickerScroll.isClipActive());
        CreativePickerScroll.clearClip();
        assertFalse(CreativePickerScroll.isClipActive());
        // Clearing only turns the clip off; the box edges still read back as 10, 20, 30, 40.
        assertEquals(List.of(10, 20, 30, 40), List.of(CreativePickerScroll.left(), CreativePickerScroll.top(),
                CreativePickerScroll.right(), CreativePickerScroll.bottom()));
    }

    /**
     * Same flat (x, y) pairs as read from the slot list directly.
     */
    private static List<Integer> positions(AbstractContainerMenu menu, int... slots) {
        return IntStream.of(slots).boxed().flatMap(i -> List.of(menu.slots.get(i).x, menu.slots.get(i).y).stream()).toList();
    }

    @Test
    void theEnchantingMenuMovesOnlyThePlayerSlotsToTheChestLayoutAndNothingWithoutIt() throws Exception {
        EnchantmentMenu menu = new EnchantmentMenu(0, new Inventory());
        EnchantmentSlotOffsetLayout.applyToSlots(menu);
        // Item and lapis stay; the player slots take entries 27 to 62 of the 3-row layout.
        assertEquals(List.of(15, 47, 35, 47, 37, 148, 189, 207), positions(menu, 0, 1, 2, 37));

        EnchantmentMenu small = new EnchantmentMenu(0, new Inventory());
        // Without its last slot the menu has fewer player slots than the layout places, and
        // nothing moves.
        small.slots.remove(37);
        EnchantmentSlotOffsetLayout.applyToSlots(small);
        assertEquals(List.of(8, 84, 134, 142), positions(small, 2, 36));

        EnchantmentMenu bare = new EnchantmentMenu(0, new Inventory());
        // A fresh class copy is given the chest layout's resource path; as the test name says,
        // without that layout the slots keep vanilla (8, 84) and (152, 142).
        Host.fresh("assets/elvifen/container_slot_offset.json").loadClass("elvifen.util.EnchantmentSlotOffsetLayout")
                .getMethod("applyToSlots", AbstractContainerMenu.class).invoke(null, bare);
        assertEquals(List.of(8, 84, 152, 142), positions(bare, 2, 37));
    }

    @Test
    void durationsReadAsMinutesAndSecondsWithHoursOnceReachedAndEndlessOnesAsInfinite() {
        // 3719 ticks make 185 whole seconds, 3:05; 74580 ticks make 3729 seconds, 1:02:09; a
        // negative count reads 0:00 and the endless one reads as its translation key.
        List<String> texts = IntStream.of(20 * 185 + 19, 20 * 3729, -5, MobEffectInstance.INFINITE_DURATION)
                .mapToObj(ticks -> EffectDurationFormat.format(new MobEffectInstance(null, ticks, 0, false, true, true)).getString())
                .toList();
        assertEquals(List.of("3:05", "1:02:09", "0:00", "effect.duration.infinite"), texts);
    }
}
