/*
 * When a screen implementing RecipeUpdateListener is removed, resets the scroll state held by
 * CustomInventoryRecipeBook. It runs at the tail of removed, after the screen's own cleanup.
 */
package elvifen.mixin.client;

import elvifen.util.CustomInventoryRecipeBook;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenRecipeBookCloseMixin {
    @Inject(method = "removed", at = @At("TAIL"))
    private void elvifen$resetRecipeScrollOnClose(CallbackInfo ci) {
        // The instanceof test applies to the actual screen at runtime, because this body is merged
        // into Screen.
        if (this instanceof RecipeUpdateListener) CustomInventoryRecipeBook.resetScroll();
    }
}
