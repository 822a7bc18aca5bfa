/*
 * Calls FastScreenshot.finishBeforeClose when Minecraft.close begins, ahead of the game's own
 * shutdown steps.
 */
package obsavel.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import obsavel.FastScreenshot;

/** Finishes pending captures before the game closes. */
@Mixin(Minecraft.class)
public abstract class ShutdownMixin {

    /**
     * HEAD makes the call run before any code in close executes.
     */
    @Inject(method = "close", at = @At("HEAD"))
    private void obsavel$finishPendingCaptures(CallbackInfo ci) {
        FastScreenshot.finishBeforeClose();
    }
}
