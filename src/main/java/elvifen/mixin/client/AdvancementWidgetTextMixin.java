/*
 * While an advancement hover tooltip draws, sets the shared lightTextSurface flag to the theme's
 * light state, but only when the advancement chrome is enabled. The saved value is restored when
 * drawHover returns.
 */
package elvifen.mixin.client;

import elvifen.util.AdvancementChrome;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.screens.advancements.AdvancementWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AdvancementWidget.class)
public class AdvancementWidgetTextMixin {
    /**
     * Saved at drawHover's HEAD so the RETURN hook can undo the change.
     */
    @Unique
    private boolean elvifen$previousLightText;

    @Inject(method = "drawHover", at = @At("HEAD"))
    private void elvifen$begin(CallbackInfo ci) {
        elvifen$previousLightText = UiTheme.lightTextSurface;
        if (AdvancementChrome.enabled()) UiTheme.lightTextSurface = UiTheme.light();
    }

    @Inject(method = "drawHover", at = @At("RETURN"))
    private void elvifen$end(CallbackInfo ci) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }
}
