/*
 * With panel art enabled, the gamemode switcher gets a panel drawn around its slot row in place of
 * the vanilla background, and its centered labels are recolored through UiTheme. The render HEAD
 * hook saves the shared static UiTheme.lightTextSurface flag and sets it from the theme, and the
 * render RETURN hook puts the saved value back, so the change lasts only for this screen's render
 * call. The label-color hook fires inside that same render call, between the two.
 */
package elvifen.mixin.client;

import elvifen.util.HudPanelArt;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.debug.GameModeSwitcherScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * F3+F4 Gamemode Switcher Screen.
 * Panel art replaces the background. Legacy: labels keep vanilla color.
 */
@Mixin(GameModeSwitcherScreen.class)
public class GameModeSwitcherScreenMixin {

    /** Light-text flag before render, restored afterwards. */
    @Unique private boolean elvifen$previousLightText;

    /**
     * The row width and the top and bottom offsets are measured from the screen centre and used
     * only to size the background panel.
     */
    @Unique private static final int ROW_WIDTH = 119;
    @Unique private static final int TOP = -51;
    @Unique private static final int BOTTOM = 14;

    /** With the panel art active, labels take the theme foreground color. */
    @ModifyArg(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;drawCenteredString(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"),
            index = 4)
    private int elvifen$legacyLabelColor(int color) {
        // With panel art off, the vanilla label color passes through untouched.
        return HudPanelArt.enabled() ? UiTheme.foreground(color) : color;
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$beginText(CallbackInfo ci) {
        // The flag is saved on every render, even with panel art off, so the RETURN hook always
        // restores exactly what was there before.
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (HudPanelArt.enabled()) UiTheme.lightTextSurface = UiTheme.light();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$endText(CallbackInfo ci) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }

    /**
     * Switched-off hook that would keep the screen open as a visual fixture.
     */
    @Inject(method = "checkToClose", at = @At("HEAD"), cancellable = true)
    private void elvifen$holdVisualFixture(CallbackInfoReturnable<Boolean> cir) {
        if (false) cir.setReturnValue(false);
    }

    /** Panel art around the slot row instead of the vanilla background. */
    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void elvifen$tooltipPanel(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (!HudPanelArt.enabled()) return;
        // The bounds are centred on the screen. For example, with width 400 and height 300,
        // ROW_WIDTH / 2 truncates to 59, giving left 134, top 92, right 267 and bottom 171. The
        // extra pixel on the right makes up for the truncation, so the panel is 133 wide, which is
        // 119 plus 7 on each side.
        HudPanelArt.panel(guiGraphics,
                screen.width / 2 - ROW_WIDTH / 2 - 7,
                screen.height / 2 + TOP - 7,
                screen.width / 2 + ROW_WIDTH / 2 + 8,
                screen.height / 2 + BOTTOM + 7, 0xFF393633);
        // Cancelling skips the vanilla background so only the panel shows behind the slots.
        ci.cancel();
    }
}
