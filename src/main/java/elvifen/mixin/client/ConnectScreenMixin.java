/*
 * Remembers the address of the server being joined: at the start of every connection made through
 * ConnectScreen.startConnecting, the entry's ip is stored with
 * ElviFenConfigManager.setLastServerAddress.
 */
package elvifen.mixin.client;

import elvifen.compat.Servers;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public class ConnectScreenMixin {
    @Inject(method = "startConnecting", at = @At("HEAD"))
    private static void onStartConnect(Screen screen, Minecraft minecraft, ServerAddress address,
                                       ServerData data, boolean quickPlay,
                                       TransferState transferState, CallbackInfo ci) {
        // The stored address stays unchanged when there is no server entry or ip, when
        // Servers.realm reports a realm, or when the entry is a LAN world.
        if (data != null && data.ip != null && !Servers.realm(data) && !data.isLan())
            ElviFenConfigManager.setLastServerAddress(data.ip);
    }
}
