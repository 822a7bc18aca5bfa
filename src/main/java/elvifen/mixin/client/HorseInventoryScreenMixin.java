/*
 * When the shared container-art switch reports enabled, takes over drawing of the mount inventory
 * background. It paints the common container art and puts glyphs on the first two menu slots when
 * they are active and empty. It then stretches part of a profile backdrop behind a live preview of
 * the mount and cancels vanilla's drawing. The shadowed horse field decides which armor glyph is
 * used and is the entity shown in the preview.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.EntityPreview;
import elvifen.compat.Tex;
import elvifen.util.RemainingContainerArt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the mount inventory background: glyphs for empty saddle/armor slots plus a live
 * preview of the mount on the player-profile backdrop.
 */
@Mixin(HorseInventoryScreen.class)
public class HorseInventoryScreenMixin {
    /**
     * Mount entity of this screen; used for the llama check and as the preview subject.
     */
    @Shadow @Final private AbstractHorse horse;

    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$background(GuiGraphics graphics, float partialTick, int mouseX, int mouseY,
                                   CallbackInfo ci) {
        // Returning without cancelling leaves vanilla's background drawing in place.
        if (!RemainingContainerArt.enabled(this)) return;
        RemainingContainerArt.background((AbstractContainerScreen<?>) (Object) this, graphics);
        AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) this;
        int left = acc.elvifen$getLeftPos(), top = acc.elvifen$getTopPos();
        // Only slots 0 and 1 get glyphs; the min guard keeps get(i) in range when the menu has
        // fewer slots.
        for (int i = 0; i < Math.min(2, acc.elvifen$getMenu().slots.size()); i++) {
            Slot slot = acc.elvifen$getMenu().slots.get(i);
            if (!slot.isActive() || slot.hasItem()) continue;
            // Slot 0 is always the saddle glyph; slot 1 uses llama_armor for a Llama and
            // horse_armor otherwise.
            String icon = i == 0 ? "saddle" : horse instanceof Llama ? "llama_armor" : "horse_armor";
            Draw.texStretch(graphics, Tex.id("elvifen:textures/gui/container/slot/" + icon + ".png"),
                    left + slot.x, top + slot.y, 16, 16, 0, 0, 16, 16, 16, 16);
        }
        // A 102x184 region at (724,224) of an 846x472 texture is scaled into a 56x92 box at
        // (17,31).
        Draw.texStretch(graphics,
                Tex.id("elvifen:textures/gui/inventory/player_profile_bg.png"),
                left + 17, top + 31, 56, 92, 724, 224, 102, 184, 846, 472);
        // The preview box sits two pixels inside the backdrop on every side: 17+56-2=71 and
        // 31+92-2=121.
        EntityPreview.render(graphics, left + 19, top + 33, left + 71, top + 121,
                24, 0.25f, mouseX, mouseY, horse);
        // Cancelling only after all drawing keeps vanilla's background from being drawn as well.
        ci.cancel();
    }
}
