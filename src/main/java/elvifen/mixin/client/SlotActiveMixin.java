/*
 * Forces Slot.isActive to return true for the creative screen's destroy-item slot, found through
 * CreativeSlotUtil, while the creative inventory is the open screen. Every other slot, and every
 * call made while any other screen is open, falls through to vanilla.
 */
package elvifen.mixin.client;

import elvifen.util.CreativeSlotUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public class SlotActiveMixin {
    @Inject(method = "isActive()Z", at = @At("HEAD"), cancellable = true)
    private void elvifen$forceDestroySlotActive(CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        Screen screen = client.screen;
        if (!(screen instanceof CreativeModeInventoryScreen creativeScreen)) {
            return;
        }

        Slot destroySlot = CreativeSlotUtil.getDestroyItemSlot(creativeScreen);
        // This is an identity check on the slot instance. If the lookup yields null it never
        // matches, because this is never null.
        if ((Object) this == destroySlot) {
            cir.setReturnValue(true);
        }
    }
}
