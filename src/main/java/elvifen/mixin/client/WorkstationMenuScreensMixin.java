/*
 * Intercepts MenuScreens' constructor lookup so that menu types both enabled in ContainerFeatures
 * and supported by CustomWorkstationScreen open that screen instead of their registered one. Every
 * other type falls through to vanilla's registry.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomWorkstationScreen;
import elvifen.util.ContainerFeatures;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MenuScreens.class)
public class WorkstationMenuScreensMixin {

    /**
     * Replaces MenuScreens' constructor registry for the handled table/station types only.
     */
    @Inject(method = "getConstructor", at = @At("HEAD"), cancellable = true)
    private static void elvifen$workstation(
            MenuType<?> type,
            CallbackInfoReturnable<MenuScreens.ScreenConstructor<?, ?>> cir
    ) {
        if (ContainerFeatures.enabled(type) && CustomWorkstationScreen.supports(type)) {
            // The raw cast lets one constructor reference stand in for the wildcard-typed
            // constructor of every supported menu type.
            cir.setReturnValue((MenuScreens.ScreenConstructor) CustomWorkstationScreen::new);
        }
    }
}
