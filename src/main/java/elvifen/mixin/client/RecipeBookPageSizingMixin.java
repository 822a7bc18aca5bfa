/*
 * Gives every RecipeBookPage a pool of at least 56 recipe buttons and switches the per-page count
 * used in updateButtonsForPage between vanilla's 20 and 56, depending on whether
 * CustomInventoryRecipeBook is active. While it is inactive, buttons past the first 20 are hidden
 * after each page update. When the collections change, the active custom book takes over page
 * handling; otherwise the page count is recomputed here, the current page is clamped, and the
 * buttons are refreshed.
 */
package elvifen.mixin.client;

import java.util.List;

import elvifen.util.CustomInventoryRecipeBook;

import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Widens the recipe book page to 56 slots while the custom recipe book is active. */
@Mixin(RecipeBookPage.class)
public class RecipeBookPageSizingMixin {
    /**
     * The pool size derives from this value, so changing it also resizes every page's button list.
     */
    private static final int ITEMS_PER_PAGE = 56;
    /**
     * This is both the constant matched in updateButtonsForPage and the index where hiding starts.
     */
    private static final int VANILLA_ITEMS_PER_PAGE = 20;

    // Number of recipe buttons kept on every page, enough for the widened layout.
    private static final int BUTTON_POOL = ITEMS_PER_PAGE;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void elvifen$expandButtons(CallbackInfo ci) {
        RecipeBookPageAccessor accessor = (RecipeBookPageAccessor) (Object) this;
        List<RecipeButton> buttons = accessor.elvifen$getButtons();
        // A null list is left alone. Otherwise RecipeButtons are appended until there are 56, so a
        // list of 20 gains 36, and a longer list is never shortened.
        if (buttons == null) return;
        while (buttons.size() < BUTTON_POOL) {
            buttons.add(new RecipeButton());
        }
    }

    @Inject(method = "updateButtonsForPage", at = @At("TAIL"))
    private void elvifen$hideSpareButtons(CallbackInfo ci) {
        if (CustomInventoryRecipeBook.isActive()) return;
        // Outside the custom recipe book only vanilla's 20 buttons are shown;
        // hide the extra pooled ones.
        RecipeBookPageAccessor accessor = (RecipeBookPageAccessor) (Object) this;
        List<RecipeButton> buttons = accessor.elvifen$getButtons();
        if (buttons == null) return;
        // With 56 buttons, indices 20 through 55 are hidden, overriding whatever
        // updateButtonsForPage set for them.
        for (int i = VANILLA_ITEMS_PER_PAGE; i < buttons.size(); i++) {
            buttons.get(i).visible = false;
        }
    }

    @ModifyConstant(method = "updateButtonsForPage",
            constant = @Constant(intValue = VANILLA_ITEMS_PER_PAGE))
    private int elvifen$itemsPerPage(int vanillaItemsPerPage) {
        // Replaces each literal 20 in updateButtonsForPage, but only while the custom book is
        // active.
        return CustomInventoryRecipeBook.isActive() ? ITEMS_PER_PAGE : vanillaItemsPerPage;
    }

    @Inject(method = "updateCollections", at = @At("TAIL"))
    private void elvifen$recalculatePages(List<RecipeCollection> collections, boolean doSearch, CallbackInfo ci) {
        boolean filtering = false;
        if (CustomInventoryRecipeBook.isActive()) {
            // The custom book receives the page, the new collections and both flags, and this
            // method returns without touching any page fields itself.
            CustomInventoryRecipeBook.onCollectionsUpdated(
                    (RecipeBookPage) (Object) this, collections, filtering, doSearch);
            return;
        }
        RecipeBookPageAccessor accessor = (RecipeBookPageAccessor) (Object) this;
        List<RecipeCollection> recipeCollections = accessor.elvifen$getRecipeCollections();
        // A null collection list counts as zero recipes.
        int totalRecipes = recipeCollections == null ? 0 : recipeCollections.size();
        // Ceiling division with a floor of one page: 0 recipes give 1 page, 20 give 1, and 21 give
        // 2.
        int totalPages = Math.max(1, (totalRecipes + VANILLA_ITEMS_PER_PAGE - 1) / VANILLA_ITEMS_PER_PAGE);
        accessor.elvifen$setTotalPages(totalPages);
        int currentPage = accessor.elvifen$getCurrentPage();
        // Pulls the current page back when the list has shrunk; for example, page index 3 with 2
        // pages becomes index 1.
        if (currentPage >= totalPages) {
            accessor.elvifen$setCurrentPage(totalPages - 1);
        }
        // Refreshes the buttons for the clamped page. The call also runs the hiding hook above,
        // since that hook sits at the TAIL of this method.
        accessor.elvifen$callUpdateButtonsForPage();
    }
}
