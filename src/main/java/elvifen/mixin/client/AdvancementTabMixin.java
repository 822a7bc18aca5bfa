/*
 * Replaces vanilla advancement tabs with creative-inventory-style top tabs when AdvancementChrome
 * is enabled. Each tab asks its owning screen, cast to AdvancementChrome, for its page slot and
 * horizontal offset. drawTab, drawIcon and isMouseOver share one geometry: a 26×26 box at x plus
 * the tab offset, starting 24 above y. A tab whose slot is -1 is on another page and is neither
 * drawn nor hit, and with the chrome on the vanilla methods never run.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.util.AdvancementChrome;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AdvancementTab.class)
public class AdvancementTabMixin {
    @Shadow
    @Final
    private AdvancementsScreen screen;

    @Shadow
    @Final
    private ItemStack icon;

    @Unique
    private int elvifen$slot() {
        return ((AdvancementChrome) screen).elvifen$tabSlot((AdvancementTab) (Object) this);
    }

    @Inject(method = "drawTab", at = @At("HEAD"), cancellable = true)
    private void elvifen$tab(GuiGraphics guiGraphics, int x, int y, boolean selected, CallbackInfo ci) {
        if (!AdvancementChrome.enabled()) return;
        int slot = elvifen$slot();
        if (slot >= 0) {
            int tx = x + ((AdvancementChrome) screen).elvifen$tabX((AdvancementTab) (Object) this);
            int ty = y - 24;
            Minecraft minecraft = Minecraft.getInstance();
            int mx = (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
            int my = (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
            // The sprite number is slot + 1, so slot 0 uses the sprite ending in 1.
            ResourceLocation sprite = Tex.id(
                "elvifen:container/creative_inventory/tab_top_" + (selected ? "selected_" : "unselected_")
                    + (slot + 1)
            );
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(tx, ty, 0.0F);
            // Scales the 54×48 sprite down to 26×26 GUI units, which matches the hit box in
            // elvifen$hit.
            guiGraphics.pose().scale(26.0F / 54.0F, 26.0F / 48.0F, 1.0F);
            Draw.sprite(guiGraphics, sprite, 0, 0, 54, 48);
            guiGraphics.pose().popPose();
        }
        // Cancelling even when the slot is -1 keeps tabs from other pages hidden.
        ci.cancel();
    }

    @Inject(method = "drawIcon", at = @At("HEAD"), cancellable = true)
    private void elvifen$icon(GuiGraphics guiGraphics, int x, int y, CallbackInfo ci) {
        if (!AdvancementChrome.enabled()) return;
        int slot = elvifen$slot();
        // The icon sits 5 px in from the tab's left edge and 19 above y, which is 5 px below the
        // tab top at y - 24.
        if (slot >= 0) guiGraphics.renderFakeItem(icon, x + ((AdvancementChrome) screen).elvifen$tabX((AdvancementTab) (Object) this) + 5, y - 19);
        ci.cancel();
    }

    @Inject(method = "isMouseOver", at = @At("HEAD"), cancellable = true)
    private void elvifen$hit(int x, int y, double mx, double my, CallbackInfoReturnable<Boolean> cir) {
        if (!AdvancementChrome.enabled()) return;
        int slot = elvifen$slot();
        int tx = x + ((AdvancementChrome) screen).elvifen$tabX((AdvancementTab) (Object) this);
        int ty = y - 24;
        // Example: x 100 with offset 10 covers mx 110 to 135 and my from y - 24 to y + 1. An mx of
        // 136 misses.
        cir.setReturnValue(slot >= 0 && mx >= tx && mx < tx + 26 && my >= ty && my < ty + 26);
    }
}
