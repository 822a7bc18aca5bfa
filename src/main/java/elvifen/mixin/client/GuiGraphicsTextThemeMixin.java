/*
 * Hands the colour of every string drawn to UiTheme.neutralText, and a drawn component to
 * UiTheme.component, so text on a light surface (as UiTheme.lightTextSurface and
 * disabledTextSurface mark it) turns dark; coloured text and text outside light surfaces keep
 * their colour.
 */
package elvifen.mixin.client;

import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GuiGraphics.class)
public class GuiGraphicsTextThemeMixin {
    @ModifyVariable(method = {
            "drawString(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I",
            "drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/util/FormattedCharSequence;IIIZ)I"
    }, at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private int elvifen$lightSurfaceText(int color) {
        return UiTheme.neutralText(color);
    }

    @ModifyVariable(method = "drawString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I",
            at = @At("HEAD"), argsOnly = true)
    private Component elvifen$lightSurfaceComponent(Component text) {
        return UiTheme.component(text);
    }
}
