/*
 * Once the Minecraft constructor finishes, sets MenuExtraSlots.clientOwnsServer to a check that is
 * true only while this client has an integrated singleplayer server. The check runs again on each
 * call rather than once at startup.
 */
package elvifen.mixin.client;

import elvifen.util.MenuExtraSlots;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class ClientMenuExtraSlotsMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void elvifen$serverOwnsBin(CallbackInfo ci) {
        Minecraft client = (Minecraft) (Object) this;
        MenuExtraSlots.clientOwnsServer = () -> client.getSingleplayerServer() != null;
    }
}
