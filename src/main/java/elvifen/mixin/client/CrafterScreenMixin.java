/*
 * Redraws the crafter screen when RemainingContainerArt is enabled. The background is delegated to
 * RemainingContainerArt. The redstone indicator is drawn from the vanilla sprite, centred between
 * one grid slot and the result slot. Disabled grid slots are drawn as outset slots. Each hook
 * cancels the vanilla drawing only when the feature is on.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.util.RemainingContainerArt;
import elvifen.util.WorkstationArt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.CrafterSlot;
import net.minecraft.world.inventory.NonInteractiveResultSlot;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CrafterScreen.class)
public class CrafterScreenMixin {

    // Draw the custom backdrop in place of the crafter texture.
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$background(GuiGraphics guiGraphics, float delta, int mouseX, int mouseY,
            CallbackInfo ci) {
        if (!RemainingContainerArt.enabled(this)) {
            return;
        }
        // The cast is valid because CrafterScreen is an AbstractContainerScreen.
        RemainingContainerArt.background(
                (AbstractContainerScreen<?>) (Object) this, guiGraphics);
        ci.cancel();
    }

    // Draw the powered/unpowered redstone indicator between the grid and the result slot.
    @Inject(method = "renderRedstone", at = @At("HEAD"), cancellable = true)
    private void elvifen$redstone(GuiGraphics guiGraphics, CallbackInfo ci) {
        if (!RemainingContainerArt.enabled(this)) {
            return;
        }
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) this;
        // The mixin targets only CrafterScreen, so the menu is always a CrafterMenu.
        CrafterMenu menu = (CrafterMenu) (Object) accessor.elvifen$getMenu();
        boolean powered = menu.isPowered();
        // The menu's powered state picks between the powered and unpowered sprites.
        ResourceLocation texture = Tex.minecraft(
                "textures/gui/sprites/container/crafter/"
                        + (powered ? "powered" : "unpowered") + "_redstone.png");
        // This throws NoSuchElementException if the menu has no NonInteractiveResultSlot.
        Slot result = menu.slots.stream()
                .filter(slot -> slot instanceof NonInteractiveResultSlot)
                .findFirst()
                .orElseThrow();
        // The x position is the midpoint between the slot at index 2 and the result slot. For
        // example, slot x 62 and result x 134 give round(196/2.0) = 98. The y position matches the
        // result slot's row.
        int arrowX = Math.round((menu.slots.get(2).x + result.x) / 2.0F);
        int arrowY = result.y;
        // Slot coordinates are relative to the container, so leftPos and topPos are added.
        Draw.texStretch(guiGraphics, texture,
                accessor.elvifen$getLeftPos() + arrowX,
                accessor.elvifen$getTopPos() + arrowY,
                16, 16, 0, 0, 16, 16, 16, 16);
        ci.cancel();
    }

    // Draw disabled crafting slots as outset slots.
    @Inject(method = "renderDisabledSlot", at = @At("HEAD"), cancellable = true)
    private void elvifen$disabled(GuiGraphics guiGraphics, CrafterSlot slot, CallbackInfo ci) {
        if (!RemainingContainerArt.enabled(this)) {
            return;
        }
        // Slot x and y mark the 16 px item area. Moving back by 1 and using 18 gives a one-pixel
        // border on each side.
        WorkstationArt.outsetSlot(guiGraphics,
                slot.x - 1, slot.y - 1, 18, 18);
        ci.cancel();
    }
}
