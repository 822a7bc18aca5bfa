/*
 * Replaces the chest-style container background with art chosen by ChestArt from the menu and the
 * title. The art's scaled size is written back into the screen's image size and position, so slots
 * and later drawing use the re-centred frame. Authored art is drawn as a single texture. Otherwise
 * drawComposed stitches a background for the given number of rows out of one atlas.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.util.ChestArt;
import elvifen.util.ContainerFeatures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ContainerScreen.class)
public class ContainerScreenMixin {

    // Replace the container screen background with the resolved chest art.
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        // When the feature is off, vanilla renderBg runs unchanged.
        if (!ContainerFeatures.enabled(this)) return;

        ContainerScreen screen = (ContainerScreen) (Object) this;
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        Component title = ((ScreenAccessor) screen).elvifen$getTitle();
        ChestArt.Look look = ChestArt.resolve(menu, title);
        // Centres the art. For example, a screen 480 wide with a scaled width of 212 gives a left
        // position of (480-212)/2 = 134.
        int newLeftPos = (screen.width - look.scaledWidth()) / 2;
        int newTopPos = (screen.height - look.scaledHeight()) / 2;
        // These fields must be updated before the slots are placed, because the container screen
        // positions slots relative to leftPos and topPos.
        container.elvifen$setImageWidth(look.scaledWidth());
        container.elvifen$setImageHeight(look.scaledHeight());
        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(newLeftPos, newTopPos, 0);
        // Drawing happens in unscaled texture pixels, and the pose scale shrinks the result to
        // scaledWidth by scaledHeight.
        guiGraphics.pose().scale(look.scale(), look.scale(), 1);
        if (look.authored()) {
            Draw.tex(guiGraphics, look.background(), 0, 0, 0, 0, look.bgWidth(), look.bgHeight(),
                    look.bgWidth(), look.bgHeight());
        } else {
            drawComposed(guiGraphics, look.background(), look.rows());
        }
        guiGraphics.pose().popPose();
        // Cancelling skips the vanilla background texture.
        ci.cancel();
    }

    /** Compose an N-row container background from a header strip, a repeated row strip and a footer strip. */
    private static void drawComposed(GuiGraphics guiGraphics, ResourceLocation texture, int rows) {
        // The atlas is 424 by 472 pixels. It holds a 72 px header at v=0, a 36 px row band at
        // v=72, and a 328 px footer at v=144.
        int w = 424, h = 472;
        Draw.tex(guiGraphics, texture, 0, 0, 0, 0, w, 18 * 4, w, h);
        int y = 18 * 4;
        // The header covers the first row, so rows-1 bands follow it. For rows=3, bands land at
        // y=72 and y=108 and the footer at y=144, for 472 px in total. With rows of 1 or fewer, no
        // band is drawn.
        for (int i = 0; i < rows - 1; i++) {
            Draw.tex(guiGraphics, texture, 0, y, 0, 18 * 4, w, 36, w, h);
            y += 36;
        }
        Draw.tex(guiGraphics, texture, 0, y, 0, 18 * 8, w, 126 + 202, w, h);
    }
}
