/*
 * Replaces vanilla title screen setup with the custom title screen, showing an intro screen first
 * on the very first title screen of the session unless the reimagined intro flag is set. The hook
 * runs at the head of init and cancels vanilla setup whenever a replacement is shown, so no
 * vanilla widgets are built for the screen being discarded. It also exposes plain Screen rendering
 * through TitleScreenWidgets, so widgets can be drawn without the title screen's own render.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;
import elvifen.compat.TitleScreenWidgets;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomTitleScreen;
import elvifen.screen.IntroScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen implements TitleScreenWidgets {

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Override
    @Unique
    public void elvifen$renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Calling super from this mixin reaches Screen's render rather than TitleScreen's
        // override, so only the base widget drawing runs.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Static, so it lasts for the whole session rather than one screen instance; once cleared, the
     * intro is never shown again.
     */
    private static boolean elvifen$firstTitle = true;

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void replaceScreen(CallbackInfo ci) {
        // Lets vanilla init run for the custom title screen itself and for screens the bridge
        // marks as hosts, so the replacement does not replace itself when it initializes.
        if ((Object) this instanceof CustomTitleScreen || ScreenControlBridge.isHost((Screen) (Object) this)) {
            return;
        }

        if (!ElviFenConfigManager.useTitleScreen()) {
            // Clearing the flag here means turning the option back on later goes straight to the
            // custom title screen without the intro.
            elvifen$firstTitle = false;
            return;
        }

        if (elvifen$firstTitle && !CustomTitleScreen.REIMAGINED_INTRO) {
            elvifen$firstTitle = false; // the intro is shown only before the first title screen
            // The intro is given a constructor reference for the custom title screen rather than
            // an instance.
            Ui.show(new IntroScreen(CustomTitleScreen::new));
            ci.cancel();
            return;
        }

        Ui.show(new CustomTitleScreen());
        ci.cancel();
    }
}
