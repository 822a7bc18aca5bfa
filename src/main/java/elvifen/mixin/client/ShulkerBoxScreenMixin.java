/*
 * When container features are enabled for this screen, replaces the shulker box background with a
 * variant texture drawn at half scale, and recenters the container. The 424x472 source becomes a
 * 212x236 image. The screen's image size and left/top position are overwritten through the
 * accessor, so later drawing that reads them uses the same box. The texture path comes from
 * ShulkerBoxVariant.current(), and the vanilla background draw is cancelled.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.util.ContainerFeatures;
import elvifen.util.ShulkerBoxVariant;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShulkerBoxScreen.class)
public class ShulkerBoxScreenMixin {

    private static final int BG_WIDTH = 424;
    private static final int BG_HEIGHT = 472;
    private static final float BG_SCALE = 0.5f;

    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(
            GuiGraphics guiGraphics,
            float partialTicks,
            int mouseX,
            int mouseY,
            CallbackInfo ci
    ) {
        if (!ContainerFeatures.enabled(this)) return;

        ShulkerBoxScreen screen = (ShulkerBoxScreen) (Object) this;
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;

        // 424 * 0.5 = 212 and 472 * 0.5 = 236. On a 320x240 screen, the new left is (320-212)/2 =
        // 54 and the new top is (240-236)/2 = 2.
        int scaledWidth = Math.round(BG_WIDTH * BG_SCALE);
        int scaledHeight = Math.round(BG_HEIGHT * BG_SCALE);

        int newLeftPos = (screen.width - scaledWidth) / 2;
        int newTopPos = (screen.height - scaledHeight) / 2;

        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);
        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);

        ResourceLocation background = Tex.id(
                "elvifen:textures/gui/container/shulker/" + ShulkerBoxVariant.current() + ".png"
        );

        // Translating and then scaling means the full 424x472 draw at 0,0 lands exactly on the
        // 212x236 box. The pop afterwards keeps the transform from reaching later draws.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(newLeftPos, newTopPos, 0.0F);
        guiGraphics.pose().scale(BG_SCALE, BG_SCALE, 1.0F);
        Draw.tex(guiGraphics, background,
                0, 0,
                0.0F, 0.0F,
                BG_WIDTH, BG_HEIGHT,
                BG_WIDTH, BG_HEIGHT
        );
        guiGraphics.pose().popPose();

        ci.cancel();
    }
}
