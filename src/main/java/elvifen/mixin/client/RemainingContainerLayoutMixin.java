/*
 * Hooks both ends of AbstractContainerScreen.init for the beacon, crafter and horse inventory
 * screens. RemainingContainerArt.size runs before the rest of init, and layout runs once init's
 * body has finished and its widgets exist. Both hooks share one gate, so a screen gets both calls
 * or neither.
 */
package elvifen.mixin.client;

import elvifen.util.RemainingContainerArt;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BeaconScreen;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sizes and lays out the beacon, crafter and horse inventory screens through
 * RemainingContainerArt when it is enabled for them.
 */
@Mixin(AbstractContainerScreen.class)
public class RemainingContainerLayoutMixin {
    @Unique
    private boolean elvifen$remaining() {
        // The subclass test comes first, so RemainingContainerArt.enabled is only consulted for
        // these three screen types.
        return ((Object) this instanceof BeaconScreen
            || (Object) this instanceof CrafterScreen
            || (Object) this instanceof HorseInventoryScreen)
            && RemainingContainerArt.enabled(this);
    }

    @Inject(
        method = "init",
        at = @At("HEAD")
    )
    private void elvifen$size(CallbackInfo ci) {
        if (elvifen$remaining()) {
            RemainingContainerArt.size((AbstractContainerScreen<?>) (Object) this);
        }
    }

    @Inject(
        method = "init",
        at = @At("TAIL")
    )
    private void elvifen$layout(CallbackInfo ci) {
        if (elvifen$remaining()) {
            RemainingContainerArt.layout((AbstractContainerScreen<?>) (Object) this);
        }
    }
}
