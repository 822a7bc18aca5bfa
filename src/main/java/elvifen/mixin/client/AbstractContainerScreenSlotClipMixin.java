/*
 * Around each slot render in the creative screen, clips custom creative slots to the scrolling
 * picker's bounds while clipping is active. A per-screen flag ties the HEAD scissor to the TAIL
 * disable, so a disable only follows an enable.
 */
package elvifen.mixin.client;

import elvifen.util.CreativePickerScroll;
import elvifen.util.CreativeSlotUtil;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenSlotClipMixin {
    /**
     * Records whether HEAD enabled a scissor for the current slot, so TAIL disables only one it
     * pushed and the scissor stack stays balanced.
     */
    @Unique
    private boolean elvifen$slotClipped = false;

    @Inject(method = "renderSlot", at = @At("HEAD"))
    private void elvifen$clipPickerSlot(GuiGraphics graphics, Slot slot, CallbackInfo ci) {
        // The cheapest checks come first; if any check fails, no scissor is pushed and the flag
        // stays false.
        if (!CreativePickerScroll.isClipActive()) return;
        if (!((Object) this instanceof CreativeModeInventoryScreen)) return;
        if (!CreativeSlotUtil.isCustomCreativeSlot(slot)) return;
        // The rectangle is read from CreativePickerScroll on every call, so it follows the
        // picker's current bounds.
        graphics.enableScissor(CreativePickerScroll.left(), CreativePickerScroll.top(),
            CreativePickerScroll.right(), CreativePickerScroll.bottom());
        elvifen$slotClipped = true;
    }

    @Inject(method = "renderSlot", at = @At("TAIL"))
    private void elvifen$unclipPickerSlot(GuiGraphics graphics, Slot slot, CallbackInfo ci) {
        if (!elvifen$slotClipped) return;
        graphics.disableScissor();
        elvifen$slotClipped = false;
    }
}
