/*
 * Exposes RecipeBookPage to code that repages it. It allows reading the button pool, navigation
 * arrows, collection list, overlay and client instance; reading and writing the page count and
 * current page; and calling the private listButtons and updateButtonsForPage.
 * RecipeBookPageSizingMixin uses the collections and page fields to recount pages, then calls
 * updateButtonsForPage to refresh the buttons.
 */
package elvifen.mixin.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.screens.recipebook.OverlayRecipeComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the RecipeBookPage fields and methods needed for custom paging. */
@Mixin(RecipeBookPage.class)
public interface RecipeBookPageAccessor {
    @Invoker("listButtons")
    void elvifen$listButtons(Consumer<AbstractWidget> consumer);

    @Accessor("forwardButton")
    StateSwitchingButton elvifen$getForwardButton();

    @Accessor("backButton")
    StateSwitchingButton elvifen$getBackButton();

    @Accessor("buttons")
    List<RecipeButton> elvifen$getButtons();

    @Accessor("recipeCollections")
    List<RecipeCollection> elvifen$getRecipeCollections();

    @Accessor("overlay")
    OverlayRecipeComponent elvifen$getOverlay();

    @Accessor("minecraft")
    Minecraft elvifen$getMinecraft();

    @Accessor("totalPages")
    int elvifen$getTotalPages();

    /**
     * The setters only write the field; the buttons reflect the change once updateButtonsForPage
     * is invoked, as RecipeBookPageSizingMixin does after its writes.
     */
    @Accessor("totalPages")
    void elvifen$setTotalPages(int totalPages);

    @Accessor("currentPage")
    int elvifen$getCurrentPage();

    @Accessor("currentPage")
    void elvifen$setCurrentPage(int currentPage);

    @Invoker("updateButtonsForPage")
    void elvifen$callUpdateButtonsForPage();
}
