/*
 * Hooks the vanilla options screen. When the config enables the custom settings screen, init is
 * stopped at its start and CustomSettingsScreen opens in its place with the same parent. Otherwise
 * the vanilla screen builds as usual and gains an extra bottom-left button opening the ElviFen
 * options page, with this screen as its parent.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin extends Screen {
    @Shadow
    @Final
    private Screen lastScreen;

    private static final int ELVIFEN$WIDTH = 94;
    private static final int ELVIFEN$HEIGHT = 20;
    private static final int ELVIFEN$MARGIN = 8;

    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void elvifen$replaceWithCustomSettings(CallbackInfo ci) {
        if (!ElviFenConfigManager.useSettingsScreen()) {
            return;
        }
        // Passing lastScreen rather than this makes leaving the custom screen return to whatever
        // opened the options screen.
        Ui.show(new CustomSettingsScreen(this.lastScreen));
        ci.cancel();
    }

    /**
     * Runs only when init was not cancelled; the button sits 8 pixels from the left and bottom
     * edges, at y = height - 28, sized 94 by 20.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$addElviFenButton(CallbackInfo ci) {
        this.addRenderableWidget(Button
                .builder(Component.translatable("elvifen.settings.tab.elvifen"),
                        button -> Minecraft.getInstance().setScreen(CustomSettingsScreen.elvifenOptions(this)))
                .bounds(ELVIFEN$MARGIN, this.height - ELVIFEN$MARGIN - ELVIFEN$HEIGHT, ELVIFEN$WIDTH, ELVIFEN$HEIGHT)
                .build());
    }

}
