/*
 * Draws a footer frame after every skinned screen renders. It skips CustomTitleScreen and the
 * class named CustomFriendsScreen, which is matched by name. Only the screen currently displayed
 * draws a footer; settings screens also pass their active tab and content top.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.CustomTitleScreen;
import elvifen.util.FooterFrame;
import elvifen.util.UiTheme;
import elvifen.util.WidgetSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenFooterFrameMixin {
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$footerFrame(GuiGraphics graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (screen instanceof CustomTitleScreen
                || screen.getClass().getName().equals("elvifen.screen.CustomFriendsScreen")
                || !WidgetSkin.skinCurrentScreen()) return;
        // Screens drawn underneath the displayed screen do not draw a footer.
        if (screen != Minecraft.getInstance().screen) return;
        // The text surface is closed by try-with-resources once the frame is drawn.
        try (var text = UiTheme.textSurface(false, false)) {
            if (screen instanceof CustomSettingsScreen settings)
                FooterFrame.draw(graphics, screen, settings.elvifenActiveTabScreen(), settings.elvifenContentTop(), mouseX, mouseY, delta);
            else FooterFrame.draw(graphics, screen, mouseX, mouseY, delta);
        }
    }
}
