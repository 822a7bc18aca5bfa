/*
 * Before a multiplayer connection starts, forces the hover panorama onto the key built from the
 * target server's address, so the panorama shown while connecting belongs to that server. The hook
 * runs at the head of startConnecting and never cancels the connection.
 */
package elvifen.mixin.sls;

import elvifen.util.PanoramaHover;
import elvifen.util.WorldPanorama;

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
public class ConnectScreenLockMixin {
    @Inject(
        method = "startConnecting(Lnet/minecraft/client/gui/screens/Screen;Lnet/minecraft/client/Minecraft;Lnet/minecraft/client/multiplayer/resolver/ServerAddress;Lnet/minecraft/client/multiplayer/ServerData;ZLnet/minecraft/client/multiplayer/TransferState;)V",
        at = @At("HEAD")
    )
    private static void sls$lockPanorama(Screen lastScreen, Minecraft minecraft, ServerAddress address, ServerData serverData, boolean isQuickPlay, TransferState transferState, CallbackInfo ci) {
        // With no server data there is no address to build a key from, so the panorama is left as
        // it is.
        if (serverData == null) return;
        // With a level already active, the panorama is not switched to a server key.
        if (minecraft.level != null) return;
        // The key comes from serverData.ip through WorldPanorama.serverKey, which is the same
        // derivation OnlineServerEntryMixin uses on hover, so the hovered key and the forced key
        // agree for one server.
        PanoramaHover.forceApply(minecraft, WorldPanorama.serverKey(serverData.ip));
    }
}
