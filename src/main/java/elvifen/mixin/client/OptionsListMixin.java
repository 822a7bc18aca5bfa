/*
 * Widens the rows of options lists shown on CustomSettingsScreen or CustomFontOptionsScreen to a
 * fixed 450 pixels and makes entries 36 pixels high, matching the layout that
 * OptionsListEntryMixin draws.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomFontOptionsScreen;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.OptionsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(OptionsList.class)
public class OptionsListMixin {
    private static final int ROW_WIDTH = 450;

    private static boolean shouldApply() {
        return Minecraft.getInstance().screen instanceof CustomSettingsScreen
                || Minecraft.getInstance().screen instanceof CustomFontOptionsScreen;
    }

    /**
     * Decided on every call from the current screen, so options lists on other screens keep their
     * vanilla width.
     */
    @Inject(method = "getRowWidth", at = @At("HEAD"), cancellable = true)
    private void elvifen$getRowWidth(CallbackInfoReturnable<Integer> cir) {
        if (!shouldApply()) {
            return;
        }
        cir.setReturnValue(ROW_WIDTH);
    }

    /**
     * Index 4 is the entry height argument of the superclass constructor. The handler is static
     * because it runs before the list instance exists, and the screen check happens only once, at
     * construction.
     */
    @ModifyArg(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/components/ContainerObjectSelectionList;<init>(Lnet/minecraft/client/Minecraft;IIII)V"), index = 4)
    private static int elvifen$entryHeight(int defaultHeight) {
        if (!shouldApply()) {
            return defaultHeight;
        }
        return 36;
    }

}
