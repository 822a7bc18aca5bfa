/*
 * Styles GenericMessageScreen (saving the world, preparing a new one) as the loading screen: the
 * centred text widget that init adds is never added to the screen, and after the background the
 * screen's title is drawn as LevelLoadingTextMixin draws the loading line, bold in the bottom-left
 * corner. The line is skipped when the text setting is off or PanoramaAlign.furnitureAlpha rounds
 * to an alpha byte below four, and its white colour carries that alpha.
 */
package elvifen.mixin.client;

import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaAlign;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shows the message screen's text as the loading screen's bottom-left line. */
@Mixin(GenericMessageScreen.class)
public class GenericMessageScreenMixin {
    /**
     * Hands the text widget back without adding it, so the screen still keeps and positions it
     * but never draws it.
     */
    @Redirect(method = "init", at = @At(value = "INVOKE", target = "addRenderableWidget(Lnet/minecraft/client/gui/components/events/GuiEventListener;)Lnet/minecraft/client/gui/components/events/GuiEventListener;"))
    private GuiEventListener elvifen$dropCentredText(GenericMessageScreen screen, GuiEventListener widget) {
        return widget;
    }

    @Unique private static final int ELVIFEN_MARGIN = 12;
    @Inject(method = "renderBackground", at = @At("TAIL"))
    private void elvifen$loadingLine(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!LoadingScreenSettings.showText()) return; float alpha = PanoramaAlign.furnitureAlpha(); int alphaByte = Math.round(alpha * 255f); if (alphaByte < 4) return;
        Screen screen = (Screen) (Object) this; Font font = Minecraft.getInstance().font;
        guiGraphics.drawString(font, screen.getTitle().copy().withStyle(ChatFormatting.BOLD), ELVIFEN_MARGIN,
                screen.height - ELVIFEN_MARGIN - font.lineHeight, (alphaByte << 24) | 0xFFFFFF);
    }
}
