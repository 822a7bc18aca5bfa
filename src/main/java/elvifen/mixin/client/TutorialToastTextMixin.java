/*
 * Recolors tutorial toast title and body text when toast text styling is on by rewriting literal
 * color constants in the constructor and render. Each replacement passes a fixed white or grey
 * through UiTheme.foreground; with the option off, the original constant is returned, so vanilla
 * colors stay.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.TutorialToast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces vanilla's tutorial-toast text colors with themed colors when toast text
 * styling is enabled.
 */
@Mixin(TutorialToast.class)
public class TutorialToastTextMixin {
    /**
     * Fixed inputs to the theme; the option itself is read on every call, not cached.
     */
    @Unique
    private static final int ELVIFEN$TITLE = 0xFFFFFFFF;
    @Unique
    private static final int ELVIFEN$BODY = 0xFFB0B0B0;

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$visualProbe(CallbackInfoReturnable<Toast.Visibility> cir) {
    }

    /**
     * Targets the title color literal in the constructor as well as in render; require = 0 means
     * no match is not an error.
     */
    @ModifyConstant(method = {"<init>", "render"}, constant = @Constant(intValue = 0xFF500050), require = 0)
    private int elvifen$titleColor(int original) {
        return ElviFenConfigManager.useToastText() ? UiTheme.foreground(ELVIFEN$TITLE) : original;
    }

    /**
     * Only render is targeted here, and every occurrence of this literal in render goes through
     * the same option check.
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 0xFF000000), require = 0)
    private int elvifen$bodyColor(int original) {
        return ElviFenConfigManager.useToastText() ? UiTheme.foreground(ELVIFEN$BODY) : original;
    }
}
