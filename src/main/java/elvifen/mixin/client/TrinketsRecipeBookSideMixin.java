/*
 * Adjusts the vanilla inventory screen for Trinkets accessory slots while the ELVIFEN inventory
 * screen option is on. After rendering, the accessory foreground is drawn on top, Trinkets'
 * recipe-book query is answered with false, and clicks inside an accessory slot beyond the
 * container bounds do not count as outside clicks. Every hook reads the option on each call, so
 * changing it needs no screen rebuild.
 */
package elvifen.mixin.client;

import elvifen.compat.TrinketsCompat;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryScreen.class)
public class TrinketsRecipeBookSideMixin {

    /**
     * Injects at RETURN so the accessory foreground is drawn after all of vanilla's render output.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("RETURN"))
    private void elvifen$accessoryForeground(GuiGraphics graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (ElviFenConfigManager.useInventoryScreen()) {
            TrinketsCompat.foreground((AbstractContainerScreen<?>) (Object) this, graphics, mouseX, mouseY);
        }
    }

    /**
     * Reports the recipe book as closed to Trinkets while the ELVIFEN inventory screen is enabled.
     */
    @Inject(method = "trinkets$isRecipeBookOpen", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void elvifen$bookLeavesSidebarVisible(CallbackInfoReturnable<Boolean> cir) {
        // With the option off, nothing is set and Trinkets' own answer stands; remap = false
        // because the target is Trinkets' method name, not a game name.
        if (ElviFenConfigManager.useInventoryScreen()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Clicks on accessory slots outside the screen's bounds do not count as clicks outside.
     */
    @Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true, require = 0)
    private void elvifen$accessoryBounds(double mouseX, double mouseY, int left, int top, CallbackInfoReturnable<Boolean> cir) {
        if (ElviFenConfigManager.useInventoryScreen()
                && TrinketsCompat.insideExtraSlot((AbstractContainerScreen<?>) (Object) this, mouseX, mouseY)) {
            // False makes a click on an extra accessory slot count as a click inside the screen
            // instead of outside it.
            cir.setReturnValue(false);
        }
    }
}
