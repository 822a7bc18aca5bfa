/*
 * Replaces findSlot in the creative screen with a three-pass hit test in menu-local coordinates.
 * The first pass checks slot wrappers, the second checks slots backed by the player inventory, and
 * the third checks any active slot. The first hit wins. If nothing is hit, the result is null and
 * vanilla's lookup never runs.
 */
package elvifen.mixin.client;

import elvifen.util.CreativeSlotUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In the creative screen, picks the hovered slot in order of preference: slot wrappers,
 * then player inventory slots, then any active slot.
 */
@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenHoverMixin {
    @Inject(method = "findSlot(DD)Lnet/minecraft/world/inventory/Slot;", at = @At("HEAD"), cancellable = true)
    private void elvifen$preferSlotWrapper(double mx, double my, CallbackInfoReturnable<Slot> cir) {
        // Other screens keep the vanilla findSlot.
        if (!((Object) this instanceof CreativeModeInventoryScreen)) return;
        AbstractContainerScreenAccessor self = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = self.elvifen$getMenu();
        // With no menu, the method returns without setting a value, so vanilla handles the lookup.
        if (menu == null) return;
        Player player = Minecraft.getInstance().player;
        int left = self.elvifen$getLeftPos();
        int top = self.elvifen$getTopPos();
        // slot.x and slot.y are relative to the panel's left and top, so the mouse is shifted by
        // the same amount.
        double localX = mx - left;
        double localY = my - top;

        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isSlotWrapper(slot)) continue;
            // The hit box is 16x16, inclusive on the left and top and exclusive on the right and
            // bottom; a slot at x 8 matches localX from 8 up to just below 24.
            if (localX >= slot.x && localX < slot.x + 16 && localY >= slot.y && localY < slot.y + 16) {
                cir.setReturnValue(slot);
                return;
            }
        }

        // With no player, the inventory pass is skipped. Note that the first two passes do not
        // check isActive.
        if (player != null) {
            for (Slot slot : menu.slots) {
                if (slot.container != player.getInventory()) continue;
                if (localX >= slot.x && localX < slot.x + 16 && localY >= slot.y && localY < slot.y + 16) {
                    cir.setReturnValue(slot);
                    return;
                }
            }
        }

        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            if (localX >= slot.x && localX < slot.x + 16 && localY >= slot.y && localY < slot.y + 16) {
                cir.setReturnValue(slot);
                return;
            }
        }
        // Setting null still cancels, so no slot is reported as hovered.
        cir.setReturnValue(null);
    }
}
