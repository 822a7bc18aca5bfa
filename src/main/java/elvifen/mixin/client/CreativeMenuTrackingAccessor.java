/*
 * Exposes the two per-slot lists that AbstractContainerMenu keeps, remoteSlots and lastSlots, so
 * other code can read or adjust them.
 */
package elvifen.mixin.client;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerMenu.class)
public interface CreativeMenuTrackingAccessor {
    @Accessor("remoteSlots")
    NonNullList<Object> elvifen$remoteSlots();

    @Accessor("lastSlots")
    NonNullList<ItemStack> elvifen$lastSlots();
}
