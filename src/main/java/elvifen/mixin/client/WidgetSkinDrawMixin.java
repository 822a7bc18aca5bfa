/*
 * Hands every GuiGraphics.blitSprite(sprite, x, y, width, height) call to WidgetSkin.draw before
 * vanilla draws the sprite, so buttons, sliders, tabs, edit boxes and the other skinned sprites take
 * ElviFen's art and the light theme. The tint is the shader colour in effect, packed as ARGB
 * (0xFFFFFFFF when untinted), since this form of blitSprite takes no colour of its own. When
 * WidgetSkin painted the replacement the vanilla draw is cancelled; otherwise it runs as usual.
 */
package elvifen.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import elvifen.util.WidgetSkin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces vanilla GUI sprites with the skins WidgetSkin draws. */
@Mixin(GuiGraphics.class)
public class WidgetSkinDrawMixin {
    @Inject(method = "blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$drawSkin(ResourceLocation sprite, int x, int y, int width, int height, CallbackInfo ci) {
        float[] tint = RenderSystem.getShaderColor();
        // Each channel in 0..1 becomes one byte: a half-transparent white tint gives 0x80FFFFFF.
        int color = elvifen$channel(tint[3]) << 24 | elvifen$channel(tint[0]) << 16
                | elvifen$channel(tint[1]) << 8 | elvifen$channel(tint[2]);
        if (WidgetSkin.draw((GuiGraphics) (Object) this, sprite, x, y, width, height, color)) ci.cancel();
    }

    @Unique
    private static int elvifen$channel(float value) {
        return Math.clamp(Math.round(value * 255.0F), 0, 255);
    }
}
