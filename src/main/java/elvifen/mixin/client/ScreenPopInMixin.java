/*
 * Animates a screen opening: for 100 ms after added, content slides up from 8 px below into place
 * while a darkening fill fades out. The added hook stamps the open time. Either background method
 * then pushes the slide translation once per pass, and renderWithTooltip clears the flag at its
 * head and, at its return, pops the pose and draws the fade. The popPushed flag keeps each push
 * matched by exactly one pop.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenPopInMixin {
    /**
     * Animation length, slide distance, and peak darkening as a fraction of full alpha.
     */
    @Unique private static final long ELVIFEN$POP_IN_MS = 100L;
    @Unique private static final float ELVIFEN$POP_IN_SLIDE_PX = 8.0f;
    @Unique private static final float ELVIFEN$POP_IN_FADE_ALPHA = 0.35f;

    /**
     * popPushed is true only between the push in tryPushPopIn and the pop at the return of
     * renderWithTooltip.
     */
    @Unique private long elvifen$openedAt;
    @Unique private boolean elvifen$popPushed;

    @Unique private static final String ELVIFEN$RENDER_PASS =
            "renderWithTooltip";

    @Inject(method = "added", at = @At("HEAD"))
    private void elvifen$markOpened(CallbackInfo ci) {
        // A zero timestamp disables the pop-in for screens that asked to open instantly.
        elvifen$openedAt = Ui.consumeSkipPopIn() ? 0L : Util.getMillis();
    }

    @Inject(method = "renderBackground", at = @At("TAIL"))
    private void elvifen$pushPopIn(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        elvifen$tryPushPopIn(graphics);
    }

    /**
     * Covers screens that draw the transparent background instead of renderBackground.
     */
    @Inject(method = "renderTransparentBackground", at = @At("TAIL"))
    private void elvifen$pushPopInTransparent(GuiGraphics graphics, CallbackInfo ci) {
        elvifen$tryPushPopIn(graphics);
    }

    @Unique
    private void elvifen$tryPushPopIn(GuiGraphics graphics) {
        // The flag check makes a screen that draws both backgrounds push only once per pass.
        if (!ElviFenConfigManager.isAnimations() || elvifen$openedAt == 0L || elvifen$popPushed) return;
        // Chat screens never slide.
        if ((Object) this instanceof ChatScreen) return;
        long elapsed = Util.getMillis() - elvifen$openedAt;
        if (elapsed >= ELVIFEN$POP_IN_MS) return;
        // Quadratic ease-out: 1 - (1 - t)^2.
        float t = (float) elapsed / ELVIFEN$POP_IN_MS;
        float eased = 1.0f - (1.0f - t) * (1.0f - t);
        // For example, at 50 ms elapsed t is 0.5, eased is 0.75, and the offset is 2 px.
        float offsetY = (1.0f - eased) * ELVIFEN$POP_IN_SLIDE_PX;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0f, offsetY, 0.0f);
        elvifen$popPushed = true;
    }

    @Inject(method = "renderWithTooltip", at = @At("HEAD"))
    private void elvifen$startPopInPass(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Each render pass starts without a pushed pose.
        elvifen$popPushed = false;
    }

    @Inject(method = "renderWithTooltip", at = @At("RETURN"))
    private void elvifen$popPopIn(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // With no pose pushed (animation over, disabled or skipped), the fade is skipped as well.
        if (!elvifen$popPushed) return;
        graphics.pose().popPose();
        elvifen$popPushed = false;

        // Full-screen darkening fade over the whole render output, drawn after the
        // pose pop so it is not part of the slide transform.
        long elapsed = Util.getMillis() - elvifen$openedAt;
        if (elapsed >= ELVIFEN$POP_IN_MS) return;
        float t = (float) elapsed / ELVIFEN$POP_IN_MS;
        float eased = 1.0f - (1.0f - t) * (1.0f - t);
        // At 0 ms this gives (int)(0.35*255)=89; at 50 ms it gives (int)(0.25*0.35*255)=22.
        int alpha = (int) ((1.0f - eased) * ELVIFEN$POP_IN_FADE_ALPHA * 255.0f);
        if (alpha <= 0) return;
        // alpha << 24 sets only the alpha byte, so the colour's other channels are zero.
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), alpha << 24);
    }
}
