/*
 * Lets advancement toasts draw with light-theme text when the toast-text option is on. The shared
 * lightTextSurface flag is saved at the start of render and put back when render returns.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.Toast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AdvancementToast.class)
public class AdvancementToastTextMixin {
    /**
     * Holds the flag value seen at render's HEAD, so the RETURN hook can undo any change.
     */
    @Unique
    private boolean elvifen$previousLightText;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$begin(CallbackInfoReturnable<Toast.Visibility> cir) {
        elvifen$beginText();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$end(CallbackInfoReturnable<Toast.Visibility> cir) {
        UiTheme.lightTextSurface = elvifen$previousLightText;
    }

    @Unique
    private void elvifen$beginText() {
        elvifen$previousLightText = UiTheme.lightTextSurface;
        // When the option is off the flag is left unchanged, so the restore at RETURN has no
        // effect.
        if (ElviFenConfigManager.useToastText()) UiTheme.lightTextSurface = UiTheme.light();
    }
}
