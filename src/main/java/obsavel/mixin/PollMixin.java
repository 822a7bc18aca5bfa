/*
 * Polls LegacyReadback once per client tick by hooking the end of Minecraft.runTick.
 */
package obsavel.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import obsavel.LegacyReadback;

/** Polls pending legacy GPU readbacks at the end of every client tick. */
@Mixin(Minecraft.class)
public class PollMixin {

    /**
     * TAIL injects before runTick's final return, so polling follows the tick's own work.
     */
    @Inject(method = "runTick", at = @At("TAIL"))
    private void faster$poll(CallbackInfo ci) {
        LegacyReadback.poll();
    }
}
