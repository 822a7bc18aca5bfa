/*
 * Changes the end index that horse quick-move passes to moveItemStackTo, so shift-click stops
 * before the extra equipment slots added to the menu.
 */
package elvifen.mixin;

import elvifen.util.MenuExtraSlots;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Horse quick-move moves stacks up to slots.size(), which now includes the appended
 * equipment slots. When that end is used, cut it off at the first equipment slot so
 * shift-click doesn't place items into them.
 */
@Mixin(HorseInventoryMenu.class)
public class HorseQuickMoveBoundsMixin {
    /**
     * index = 2 targets the end argument of moveItemStackTo(stack, start, end, reverse).
     */
    @ModifyArg(
        method = "quickMoveStack",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/inventory/HorseInventoryMenu;moveItemStackTo(Lnet/minecraft/world/item/ItemStack;IIZ)Z"),
        index = 2
    )
    private int elvifen$inventoryEnd(int end) {
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        NonNullList<Slot> slots = self.slots;
        // Only the full-length end is changed; narrower ranges already stop short of the added
        // slots.
        if (end != slots.size()) return end;
        for (int i = 0; i < end; i++) {
            // For example, if slots 0 to 37 are vanilla and the equipment slots start at 38, the
            // end becomes 38.
            if (MenuExtraSlots.isEquipmentSlot(slots.get(i))) return i;
        }
        // If there is no equipment slot, the original end is kept.
        return end;
    }
}
