/*
 * When square sliders are enabled, draws the slider handle as a square as tall as the widget
 * instead of vanilla's 8-pixel-wide handle. It also feeds that size into the mouse and keyboard
 * value math, so clicks and arrow keys line up with the drawn handle. Every hook falls back to
 * vanilla values when the option is off.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.util.WidgetSkin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(AbstractSliderButton.class)
public abstract class AbstractSliderButtonMixin {

    private int getHandleSize() {
        AbstractSliderButton self = (AbstractSliderButton) (Object) this;
        return self.getHeight();
    }

    /**
     * Replaces the second sprite draw in renderWidget, which is taken as the handle; require = 0
     * lets the game load even if no call matches. The slider fraction is recovered from vanilla's
     * handle x over a track of width − 8, then re-applied over width − handleSize. Example: width
     * 150, height 20, handle x offset 71 gives 71/142 = 0.5, so the square handle is placed at
     * offset 65.
     */
    @Redirect(
            method = "renderWidget",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V",
                    ordinal = 1
            ),
            require = 0
    )
    private void elvifen$renderSquareHandle(
            GuiGraphics guiGraphics,
            ResourceLocation sprite,
            int x,
            int y,
            int width,
            int height
    ) {
        if (!shouldApply()) {
            Draw.sprite(guiGraphics, sprite, x, y, width, height);
            return;
        }

        AbstractSliderButton self = (AbstractSliderButton) (Object) this;
        int handleSize = getHandleSize();

        int widgetWidth = self.getWidth();
        int widgetX = self.getX();

        double value = 0.0D;
        // The floor of 1 prevents division by zero for widgets 8 pixels wide or narrower.
        int available = Math.max(1, widgetWidth - 8);
        if (available > 0) {
            value = (double) (x - widgetX) / available;
        }

        int handleX = widgetX + (int) (value * (widgetWidth - handleSize));
        int handleY = self.getY() + (self.getHeight() - handleSize) / 2;

        Draw.sprite(guiGraphics, sprite, handleX, handleY, handleSize, handleSize);
    }

    /**
     * The constant 4 is vanilla's half handle width in mouse mapping; it becomes half the square
     * handle, at least 1.
     */
    @ModifyConstant(
            method = "setValueFromMouse",
            constant = @Constant(intValue = 4)
    )
    private int elvifen$handleHalfWidthForMouse(int value) {
        if (!shouldApply()) {
            return value;
        }
        return Math.max(1, getHandleSize() / 2);
    }

    /**
     * The constant 8 is vanilla's handle width; using the square size keeps mouse positions
     * consistent with the redrawn handle.
     */
    @ModifyConstant(
            method = "setValueFromMouse",
            constant = @Constant(intValue = 8)
    )
    private int elvifen$handleWidthForMouse(int value) {
        if (!shouldApply()) {
            return value;
        }
        return getHandleSize();
    }

    /**
     * Keyboard stepping uses the same handle width, so arrow-key steps match the mouse mapping.
     */
    @ModifyConstant(
            method = "keyPressed",
            constant = @Constant(intValue = 8)
    )
    private int elvifen$handleWidthForKeys(int value) {
        if (!shouldApply()) {
            return value;
        }
        return getHandleSize();
    }

    private boolean shouldApply() {
        return WidgetSkin.squareSliders();
    }
}
