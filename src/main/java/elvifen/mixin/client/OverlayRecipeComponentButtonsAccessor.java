/*
 * Accessor interface on OverlayRecipeComponent that reads the overlay's list of recipe buttons.
 * The buttons are widgets, so the list is typed as AbstractWidget; it is the overlay's own list,
 * and moving a button through it moves the live button.
 */
package elvifen.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.recipebook.OverlayRecipeComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OverlayRecipeComponent.class)
public interface OverlayRecipeComponentButtonsAccessor {
    @Accessor("recipeButtons")
    List<AbstractWidget> elvifen$getRecipeButtons();
}
