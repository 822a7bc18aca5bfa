/*
 * Moves ReceivingLevelScreen's centred status line to where LevelLoadingTextMixin puts the
 * loading line: its drawCenteredString call in render is redirected to draw the same text bold in
 * the bottom-left corner instead. The line is skipped when the text setting is off or
 * PanoramaAlign.furnitureAlpha rounds to an alpha byte below four, and its white colour carries
 * that alpha, so it fades with the rest of the loading screen while LevelHandoffMixin holds the
 * screen open.
 */
package elvifen.mixin.client;

import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaAlign;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Draws the receiving-level text as the loading screen's bold bottom-left line. */
@Mixin(ReceivingLevelScreen.class)
public class ReceivingLevelScreenTextMixin {
    @Unique private static final int ELVIFEN_MARGIN = 12;

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawCenteredString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
    private void elvifen$loadingLine(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int colour) {
        if (!LoadingScreenSettings.showText()) return; float alpha = PanoramaAlign.furnitureAlpha(); int alphaByte = Math.round(alpha * 255f); if (alphaByte < 4) return;
        Screen screen = (Screen) (Object) this;
        guiGraphics.drawString(font, text.copy().withStyle(ChatFormatting.BOLD), ELVIFEN_MARGIN,
                screen.height - ELVIFEN_MARGIN - font.lineHeight, (alphaByte << 24) | 0xFFFFFF);
    }
}
