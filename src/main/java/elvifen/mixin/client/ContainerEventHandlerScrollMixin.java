/*
 * Hands the mouse wheel on a container screen to the custom recipe book before the screen's own
 * handling: while the book is active, a wheel turn over its grid or scrollbar moves the grid a row
 * through CustomInventoryRecipeBook.handleMouseScrolled and is consumed. Container screens of this
 * version inherit mouseScrolled from ContainerEventHandler, so the interface method is the hook.
 */
package elvifen.mixin.client;

import elvifen.util.CustomInventoryRecipeBook;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ContainerEventHandler.class)
public interface ContainerEventHandlerScrollMixin {

    // Scroll the custom recipe grid; any other wheel turn falls through to the normal handler
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void elvifen$scrollRecipeGrid(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // The mixin targets an interface, so it applies to every ContainerEventHandler; only
        // container screens go further, and only while the custom book replaces the vanilla one.
        if (!(this instanceof AbstractContainerScreen<?> screen) || !CustomInventoryRecipeBook.isActive()) return;
        if (CustomInventoryRecipeBook.handleMouseScrolled(screen, scrollY, mouseX, mouseY)) cir.setReturnValue(true);
    }
}
