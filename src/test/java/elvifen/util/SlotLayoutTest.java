/*
 * Checks the survival-tab slot layout read from a JSON resource, and the helpers that build and
 * recognise creative slots. applyToSlots moves each slot that has a position in the file and
 * leaves the rest where they were. A second copy of the layout class, loaded through Host.fresh
 * without that resource, is reached by reflection to cover the case where the file is absent. The
 * second test makes wrapper slots and custom picker slots and checks that the is and get helpers
 * tell them apart.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The layout file under test resources holds 46 slot positions (entry 3 null) and the destroy slot's last. */
class SlotLayoutTest {
    @Test
    void theSurvivalTabPlacesFortySixSlotsFromItsFileAndKeepsTheLastPositionForTheDestroySlot() throws Exception {
        List<Slot> slots = new ArrayList<>();
        // Every slot starts at (−1, −1), so any slot the layout skips is easy to spot afterwards.
        for (int i = 0; i < 50; i++) slots.add(new Slot(new SimpleContainer(1), 0, -1, -1));
        CreativeSurvivalSlotLayout.applyToSlots(slots);
        // Slots 0 and 1 sit 18 px apart on one row, and slot 3 keeps −1 because its entry is null.
        assertEquals(List.of(8, 84, 26, 84, -1, -1, 80, 84), List.of(slots.get(0).x, slots.get(0).y, slots.get(1).x,
                slots.get(1).y, slots.get(3).x, slots.get(3).y, slots.get(4).x, slots.get(4).y));
        // Slot 45 is the last moved slot; slot 46 has no entry and keeps −1, because the destroy
        // slot's position is not handed to the list.
        assertEquals(List.of(8, 174, -1, -1), List.of(slots.get(45).x, slots.get(45).y, slots.get(46).x, slots.get(46).y));
        assertArrayEquals(new int[] {116, 102}, CreativeSurvivalSlotLayout.getSlotPos(15));
        assertArrayEquals(new int[] {173, 112}, CreativeSurvivalSlotLayout.getDestroySlotPos());
        // A null entry, an index past the end and a negative index all give null rather than
        // throwing.
        assertNull(CreativeSurvivalSlotLayout.getSlotPos(3));
        assertNull(CreativeSurvivalSlotLayout.getSlotPos(47));
        assertNull(CreativeSurvivalSlotLayout.getSlotPos(-1));

        // Without the file nothing moves and there are no positions.
        ClassLoader bare = Host.fresh("assets/elvifen/creative_survival_slots.json");
        Class<?> layout = bare.loadClass("elvifen.util.CreativeSurvivalSlotLayout");
        Slot plain = new Slot(new SimpleContainer(1), 0, 5, 6);
        // The methods are static, so invoke takes null as the receiver.
        layout.getMethod("applyToSlots", List.class).invoke(null, List.of(plain));
        assertEquals(List.of(5, 6), List.of(plain.x, plain.y));
        assertNull(layout.getMethod("getSlotPos", int.class).invoke(null, 0));
        assertNull(layout.getMethod("getDestroySlotPos").invoke(null));
    }

    @Test
    void creativeSlotsAreMadeFromTheScreensOwnSlotClassesAtTheGivenPositions() {
        SimpleContainer inventory = new SimpleContainer(9);
        Item diamond = new Item(ResourceLocation.withDefaultNamespace("diamond"), 64);
        inventory.setItem(4, new ItemStack(diamond));
        Slot target = new Slot(inventory, 4, 0, 0);
        // The wrapper takes the target's place at (9, 112) under index 36.
        Slot wrapper = CreativeSlotUtil.createSlotWrapper(target, 36, 9, 112);
        assertEquals(List.of(9, 112), List.of(wrapper.x, wrapper.y));
        assertTrue(CreativeSlotUtil.isSlotWrapper(wrapper));
        // createSlotWrapper returns a class other than JuxtSlotWrapper, yet isSlotWrapper accepts
        // both kinds.
        assertFalse(wrapper instanceof JuxtSlotWrapper);
        assertSame(target, CreativeSlotUtil.getSlotWrapperTarget(wrapper));
        // The wrapper reads its item from the target's container slot 4.
        assertSame(diamond, wrapper.getItem().getItem());

        SimpleContainer picker = new SimpleContainer(45);
        Slot cell = CreativeSlotUtil.createCustomCreativeSlot(picker, 10, 27, 36);
        assertEquals(List.of(27, 36, 10), List.of(cell.x, cell.y, cell.getContainerSlot()));
        assertTrue(CreativeSlotUtil.isCustomCreativeSlot(cell));
        // Neither predicate accepts the other kind of slot or a plain Slot.
        assertFalse(CreativeSlotUtil.isSlotWrapper(cell) || CreativeSlotUtil.isCustomCreativeSlot(target));

        JuxtSlotWrapper own = new JuxtSlotWrapper(target, 36, 9, 112);
        assertTrue(CreativeSlotUtil.isSlotWrapper(own));
        assertSame(target, CreativeSlotUtil.getSlotWrapperTarget(own));
        // For a slot that is not a wrapper, the target lookup gives null instead of throwing.
        assertNull(CreativeSlotUtil.getSlotWrapperTarget(cell));
    }
}
