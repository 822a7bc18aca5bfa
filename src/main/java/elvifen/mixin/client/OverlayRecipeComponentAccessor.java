/*
 * Accessor interface on OverlayRecipeComponent. Casting the recipe-book overlay to it reads and
 * writes the overlay's own x and y; the setters only write the fields, so its buttons stay where
 * they are until the caller moves them too.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.recipebook.OverlayRecipeComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OverlayRecipeComponent.class)
public interface OverlayRecipeComponentAccessor {
    @Accessor("x")
    int elvifen$getX();
    @Accessor("y")
    int elvifen$getY();

    @Accessor("x")
    void elvifen$setX(int value);
    @Accessor("y")
    void elvifen$setY(int value);
}
