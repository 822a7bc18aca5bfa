/*
 * Removes the centred status line from LevelLoadingScreen.render by redirecting its
 * drawCenteredString call to a method that does nothing. At the end of render, it draws a bold
 * translatable "Loading N%" line in the bottom-left corner instead. The new line is skipped when
 * the text setting is off or PanoramaAlign.furnitureAlpha rounds to an alpha byte below four, and
 * its white colour carries that alpha.
 */
package elvifen.mixin.client;

import java.util.Objects;

import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaAlign;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces vanilla's centred loading line with a bold "Loading x%" line in the bottom-left corner. */
@Mixin(LevelLoadingScreen.class)
public class LevelLoadingTextMixin {
    @Shadow @Final private StoringChunkProgressListener progressListener;

    /** Drops vanilla's centred status line. */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;drawCenteredString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
    private void elvifen$dropTerrainLine(GuiGraphics guiGraphics, Font font, Component text, int x, int y, int colour) {
    }

    @Unique private static final int ELVIFEN_MARGIN = 12;
    @Inject(method = "render", at = @At("TAIL"))
    private void elvifen$loadingLine(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!LoadingScreenSettings.showText()) return; float alpha = PanoramaAlign.furnitureAlpha(); int alphaByte = Math.round(alpha * 255f); if (alphaByte < 4) return;
        Screen screen = (Screen) (Object) this; Font font = Minecraft.getInstance().font;
        // The progress is passed as the %s argument, and %% prints a literal percent sign, so
        // progress 42 shows "Loading 42%" when no translation exists.
        Component text = Component.translatableWithFallback("elvifen.loading_percent", "Loading %s%%", progressListener.getProgress()).withStyle(ChatFormatting.BOLD);
        Objects.requireNonNull(font);
        // The text sits ELVIFEN_MARGIN pixels from the left and bottom edges; for example, height
        // 240, margin 12 and line height 9 give y = 219.
        guiGraphics.drawString(font, text, ELVIFEN_MARGIN, screen.height - ELVIFEN_MARGIN - font.lineHeight, (alphaByte << 24) | 0xFFFFFF);
    }
}
