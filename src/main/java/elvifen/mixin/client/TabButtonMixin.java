/*
 * Animates a downward slide for each tab. Every renderWidget call eases a 0-to-1 drop fraction
 * toward 1 when the tab is selected in modern mode and toward 0 otherwise, over roughly 120 ms of
 * wall-clock time. The pose is translated by that fraction times WidgetSkin.tabSelectedDrop()
 * pixels, and the pose pushed at HEAD is popped at TAIL. The other hooks act only when
 * WidgetSkin.modernTabs() is true. They zero the constant 3 in renderString, limit the highlight
 * to hover or keyboard focus, and cancel the menu background and the focus underline.
 */
package elvifen.mixin.client;

import elvifen.util.WidgetSkin;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.TabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Modern mode slides selected tabs down, drops the label offset, highlights on hover
 * and skips the menu background and focus underline.
 */
@Mixin(TabButton.class)
public class TabButtonMixin {
    @Unique private static final float elvifen$DROP_MS = 120f;
    /**
     * Fraction from 0 (resting) to 1 (fully dropped), kept separately for each tab.
     */
    @Unique private float elvifen$drop;
    /**
     * Zero until the first render, so the first frame sees dt 0 instead of a huge gap.
     */
    @Unique private long elvifen$lastMillis;

    @Unique
    private boolean elvifen$isSelected() {
        return ((TabButton) (Object) this).isSelected();
    }

    @Unique
    private int elvifen$dropPixels() {
        return Math.round(elvifen$drop * WidgetSkin.tabSelectedDrop());
    }

    @Inject(method = "renderWidget", at = @At("HEAD"))
    private void elvifen$dropIn(GuiGraphics guiGraphics, int mouseX, int mouseY,
                               float partialTick, CallbackInfo ci) {
        long now = Util.getMillis();
        long dt = elvifen$lastMillis == 0 ? 0 : now - elvifen$lastMillis;
        elvifen$lastMillis = now;

        float target = elvifen$isSelected() && WidgetSkin.modernTabs() ? 1f : 0f;
        // A 16 ms frame moves about 0.13 of the remaining distance; any gap of 120 ms or more
        // jumps straight to the target.
        float step = Math.min(1f, dt / elvifen$DROP_MS);
        elvifen$drop += (target - elvifen$drop) * step;
        // Snapping within 0.01 stops the ease from approaching the target forever.
        if (Math.abs(target - elvifen$drop) < 0.01f) elvifen$drop = target;

        // This push is balanced by the pop in elvifen$dropOut, so the whole widget body draws
        // shifted.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0f, elvifen$dropPixels(), 0f);
    }

    @Inject(method = "renderWidget", at = @At("TAIL"))
    private void elvifen$dropOut(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                float partialTick, CallbackInfo ci) {
        guiGraphics.pose().popPose();
    }

    /**
     * With require = 0 a missing constant does not fail loading.
     */
    @ModifyConstant(method = "renderString", constant = @Constant(intValue = 3), require = 0)
    private int elvifen$noUnselectedLabelOffset(int original) {
        return WidgetSkin.modernTabs() ? 0 : original;
    }

    @Redirect(method = "renderWidget",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/TabButton;isHoveredOrFocused()Z"))
    private boolean elvifen$highlightOnHover(TabButton button) {
        if (!WidgetSkin.modernTabs()) return button.isHoveredOrFocused();
        // Focus highlights only after keyboard input, so a tab focused by a mouse click does not
        // stay lit once the pointer leaves it.
        return button.isHovered()
                || (button.isFocused()
                && Minecraft.getInstance().getLastInputType().isKeyboard());
    }

    // Skips the tab's menu background in modern mode.
    @Inject(method = "renderMenuBackground(Lnet/minecraft/client/gui/GuiGraphics;IIII)V", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void elvifen$skipMenuBackground(GuiGraphics guiGraphics,
                                           int x, int y, int right, int bottom, CallbackInfo ci) {
        if (WidgetSkin.modernTabs()) ci.cancel();
    }

    // Skips the focus underline in modern mode.
    @Inject(method = "renderFocusUnderline", at = @At("HEAD"), cancellable = true)
    private void elvifen$skipFocusUnderline(GuiGraphics guiGraphics,
                                           Font font, int color, CallbackInfo ci) {
        if (WidgetSkin.modernTabs()) ci.cancel();
    }
}
