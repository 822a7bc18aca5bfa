/*
 * Moves a recipe-book overlay, right after it is initialised, to the position the custom inventory
 * recipe book wants for the current container screen. The overlay's own coordinates are set to the
 * target, and every recipe button is shifted by the same delta, so the buttons keep their place
 * relative to the overlay.
 */
package elvifen.mixin.client;

import java.util.List;

import elvifen.util.CustomInventoryRecipeBook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.OverlayRecipeComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OverlayRecipeComponent.class)
public class OverlayRecipeComponentApplyOffsetMixin {
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$applyOverlayOffset(Minecraft mc, RecipeCollection collection,
                                           int x, int y, int mouseX, int mouseY, float partialTick,
                                           CallbackInfo ci) {
        if (!CustomInventoryRecipeBook.isActive()) {
            return;
        }
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        int targetX = CustomInventoryRecipeBook.getOverlayOffsetX(screen);
        int targetY = CustomInventoryRecipeBook.getOverlayOffsetY(screen);
        // A target of (0, 0) is treated as no offset and leaves the vanilla position.
        if (targetX == 0 && targetY == 0) {
            return;
        }
        OverlayRecipeComponentAccessor overlay = (OverlayRecipeComponentAccessor) this;
        // Example: overlay at (100, 50) and target (120, 40) give dx 20 and dy -10, so a button at
        // (104, 54) moves to (124, 44).
        int dx = targetX - overlay.elvifen$getX();
        int dy = targetY - overlay.elvifen$getY();
        if (dx == 0 && dy == 0) {
            return;
        }

        overlay.elvifen$setX(targetX);
        overlay.elvifen$setY(targetY);

        List<AbstractWidget> buttons = ((OverlayRecipeComponentButtonsAccessor) this).elvifen$getRecipeButtons();
        for (AbstractWidget widget : buttons) {
            AbstractWidgetAccessor acc = (AbstractWidgetAccessor) widget;
            acc.elvifen$setX(acc.elvifen$getX() + dx);
            acc.elvifen$setY(acc.elvifen$getY() + dy);
        }
    }
}
