/*
 * Turns each -2 literal in RecipeBookTabButton.renderWidget into 0 while CustomInventoryRecipeBook
 * is active, and keeps -2 otherwise.
 */
package elvifen.mixin.client;

import elvifen.util.CustomInventoryRecipeBook;

import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Drops the selected tab's -2 shift while the custom recipe book is active. */
@Mixin(RecipeBookTabButton.class)
public class RecipeBookTabButtonMixin {
    /**
     * require = 0 lets loading continue even if renderWidget contains no -2 literal to match; in
     * that case this hook simply never runs.
     */
    @ModifyConstant(method = "renderWidget",
            constant = @Constant(intValue = -2),
            require = 0)
    private int elvifen$noSelectShift(int original) {
        return CustomInventoryRecipeBook.isActive() ? 0 : original;
    }
}
