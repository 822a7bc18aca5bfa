/*
 * When the custom hotbar is enabled, replaces the spectator menu's page rendering with the mod's
 * hotbar sprites, placed by HotbarGeometry. It also raises the tooltip prompt height constant from
 * 35 to 43. The sprites are drawn in a half-scale pose, so their coordinates are doubled. Items
 * are drawn at normal scale through the shadowed vanilla renderSlot.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.HotbarGeometry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.spectator.SpectatorGui;
import net.minecraft.client.gui.spectator.SpectatorMenuItem;
import net.minecraft.client.gui.spectator.categories.SpectatorPage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpectatorGui.class)
public abstract class SpectatorHudMixin {
    @Shadow
    protected abstract void renderSlot(GuiGraphics guiGraphics, int slot, int x, float y, float alpha, SpectatorMenuItem item);

    @Inject(method = "renderPage", at = @At("HEAD"), cancellable = true)
    private void elvifen$page(GuiGraphics graphics, float alpha, int center,
            int vanillaY, SpectatorPage page, CallbackInfo ci) {
        if (!ElviFenConfigManager.useHotbar()) return;

        // Alpha becomes the top byte of an otherwise white tint. For example, alpha 0.5 rounds
        // 127.5 to 128, giving 0x80FFFFFF.
        int tint = Math.round(alpha * 255.0F) << 24 | 0xFFFFFF;
        float left = HotbarGeometry.left(graphics.guiWidth());
        // The bar slides with alpha: at alpha 1 its top is 29.5 above the bottom edge, and at
        // alpha 0 it sits at the bottom edge.
        float top = graphics.guiHeight() - 29.5F * alpha;
        graphics.pose().pushPose();
        graphics.pose().scale(0.5F, 0.5F, 1.0F);
        // Under the 0.5 scale, the 352x59 sprite covers 176x29.5 GUI units.
        Draw.sprite(graphics, Tex.id("elvifen:hud/hotbar"),
                Math.round(left * 2.0F), Math.round(top * 2.0F), 352, 59, tint);
        // A negative selected slot means nothing is selected, so no selection frame is drawn.
        if (page.getSelectedSlot() >= 0) {
            float x = HotbarGeometry.cellX(page.getSelectedSlot(), graphics.guiWidth());
            Draw.sprite(graphics, Tex.id("elvifen:hud/hotbar_selection"),
                    Math.round(x * 2.0F), Math.round((top + 3.0F) * 2.0F), 39, 39, tint);
        }
        graphics.pose().popPose();

        for (int slot = 0; slot < 9; ++slot) {
            // This runs after popPose, so the item x is given unscaled. The y is the float bar top
            // plus 4.75.
            renderSlot(graphics, slot,
                    Math.round(HotbarGeometry.itemX(slot, graphics.guiWidth())),
                    top + 4.75F, alpha, page.getItem(slot));
        }
        ci.cancel();
    }

    @ModifyConstant(method = "renderTooltip", constant = @Constant(intValue = 35))
    private int elvifen$promptHeight(int original) {
        // This replaces every int constant 35 in renderTooltip, not just one use.
        return ElviFenConfigManager.useHotbar() ? 43 : original;
    }
}
