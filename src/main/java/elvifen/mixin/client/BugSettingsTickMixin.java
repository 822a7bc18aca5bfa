/*
 * Calls BugSettingsScreens.tick once at the end of every client tick, so that helper runs after
 * each tick's own work has finished.
 */
package elvifen.mixin.client;

import elvifen.util.BugSettingsScreens;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class BugSettingsTickMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void bug$settings(CallbackInfo ci) {
        BugSettingsScreens.tick();
    }
}
