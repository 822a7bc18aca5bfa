/*
 * Draws the scoreboard sidebar as the ElviFen HUD panel in place of the vanilla one while the
 * scoreboard HUD setting is on, in the order the vanilla sidebar lists scores (highest first, then
 * by name).
 */
package elvifen.mixin.client;

import elvifen.compat.SidebarData;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.SidebarHudRenderer;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class SidebarHudMixin {
    @Inject(method = "displayScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void elvifen$customSidebar(GuiGraphics guiGraphics, Objective objective, CallbackInfo ci) {
        if (!ElviFenConfigManager.useScoreboardHud()) return;
        SidebarHudRenderer.draw(guiGraphics, objective, SidebarData.previewOrder());
        ci.cancel();
    }
}
