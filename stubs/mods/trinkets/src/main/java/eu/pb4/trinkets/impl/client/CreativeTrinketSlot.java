/*
 * Stand-in for Trinkets' CreativeTrinketSlot: a creative-screen slot showing a survival trinket
 * slot elsewhere; its item is that slot's item.
 */
package eu.pb4.trinkets.impl.client;

import eu.pb4.trinkets.api.SlotGroup;
import eu.pb4.trinkets.impl.slots.SurvivalTrinketSlot;
import eu.pb4.trinkets.impl.slots.TrinketSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CreativeTrinketSlot extends Slot implements TrinketSlot {
    private final SurvivalTrinketSlot target;

    public CreativeTrinketSlot(SurvivalTrinketSlot target, int index, int x, int y) {
        super(target.container, index, x, y);
        this.target = target;
    }

    @Override
    public ItemStack getItem() {
        return target.getItem();
    }

    @Override
    public void set(ItemStack stack) {
        target.set(stack);
    }

    @Override
    public SlotGroup getGroup() {
        return target.getGroup();
    }
}
