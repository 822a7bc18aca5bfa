/*
 * Keeps the expanded dropdown tied to the screen being shown and draws it above everything else
 * after each render. When the current screen is added or rebuilds its widgets, any expanded
 * dropdown is cleared so it cannot outlive its widgets. The overlay is drawn in staging context
 * and, for CustomSettingsScreen, shifted down by its content top.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.LoadingScreenSettingsScreen;
import elvifen.util.CycleDropdowns;
import elvifen.util.StagingManager;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenDropdownOverlayMixin {
    @Inject(method = {"added", "rebuildWidgets"}, at = @At("HEAD"))
    private void elvifen$closeDetachedDropdowns(CallbackInfo ci) {
        // Only the screen that Ui.current() reports clears dropdowns; other screens being added or
        // rebuilt leave them alone.
        if ((Object) this != Ui.current()) return;
        DropdownWidget.clearExpandedDropdown();
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void elvifen$renderDropdownOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Skips screens rendered behind the displayed one, as well as the loading screen settings
        // screen.
        if ((Object) this != Minecraft.getInstance().screen
                || (Object) this instanceof LoadingScreenSettingsScreen) return;
        CycleDropdowns.updateScreen();
        // The mouse Y is reduced by the same top used in the translation, so overlay hit tests
        // line up with what is drawn.
        int top = (Object) this instanceof CustomSettingsScreen settings ? settings.elvifenContentTop() : 0;
        boolean stagingContext = StagingManager.isStagingContext();
        StagingManager.setStagingContext(true);
        guiGraphics.pose().pushPose();
        // The finally block restores both the pose and the previous staging flag, even if overlay
        // rendering throws.
        try {
            guiGraphics.pose().translate(0, top, 0);
            DropdownWidget<?> expanded = DropdownWidget.getExpandedDropdown();
            if (expanded != null) {
                expanded.renderDropdownOverlay(guiGraphics, mouseX, mouseY - top);
            }
        } finally {
            guiGraphics.pose().popPose();
            StagingManager.setStagingContext(stagingContext);
        }
    }
}
