/*
 * Cancels the shader mod's GuiUtil.drawPanel at its start whenever CustomSettingsScreen reports
 * that child backgrounds are suppressed, so nothing is drawn by that call; otherwise drawPanel
 * runs untouched. @Pseudo lets the mixin load when the target class is absent.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Iris panel drawing while the settings screen suppresses child
 * backgrounds.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.gui.GuiUtil", remap = false)
public class IrisGuiUtilMixin {

    @Inject(method = "drawPanel", at = @At("HEAD"), cancellable = true)
    private static void elvifen$suppressPanel(GuiGraphics guiGraphics, int x,
            int y, int width, int height, CallbackInfo ci) {
        if (CustomSettingsScreen.isSuppressingChildBackground()) {
            ci.cancel();
        }
    }
}
