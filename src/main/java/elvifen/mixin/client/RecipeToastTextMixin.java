/*
 * Recolours the recipe toast's text when the toast-text option is on, by replacing two integer
 * colour constants in render with UiTheme.foreground applied to fixed base colours. With the
 * option off, the original constants pass through unchanged.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.Toast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeToast.class)
public class RecipeToastTextMixin {
    @Unique
    private static final int ELVIFEN$TITLE = 0xFFFFFFFF;

    @Unique
    private static final int ELVIFEN$BODY = 0xFFB0B0B0;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$visualProbe(CallbackInfoReturnable<Toast.Visibility> cir) {
    }

    /**
     * require = 0 leaves the toast as it is if render no longer contains this constant.
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 0xFF500050), require = 0)
    private int elvifen$titleColor(int original) {
        return ElviFenConfigManager.useToastText()
            ? UiTheme.foreground(ELVIFEN$TITLE)
            : original;
    }

    /**
     * With no ordinal given, every occurrence of this constant in render is replaced, not only the
     * one used for body text.
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 0xFF000000), require = 0)
    private int elvifen$bodyColor(int original) {
        return ElviFenConfigManager.useToastText()
            ? UiTheme.foreground(ELVIFEN$BODY)
            : original;
    }
}
