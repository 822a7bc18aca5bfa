/*
 * Gives read access to RecipeBookComponent's private search box, filter toggle, tab button list,
 * selected tab and recipe page, through a cast to this interface. Only getters are declared, so
 * these fields cannot be reassigned this way; the tab list returned is the component's own field
 * object, not a copy.
 */
package elvifen.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes private fields of RecipeBookComponent. */
@Mixin(RecipeBookComponent.class)
public interface RecipeBookComponentAccessor {
    @Accessor("searchBox")
    EditBox elvifen$getSearchBox();

    @Accessor("filterButton")
    StateSwitchingButton elvifen$getFilterButton();

    @Accessor("tabButtons")
    List<RecipeBookTabButton> elvifen$getTabButtons();

    @Accessor("selectedTab")
    RecipeBookTabButton elvifen$getSelectedTab();

    @Accessor("recipeBookPage")
    RecipeBookPage elvifen$getRecipeBookPage();
}
