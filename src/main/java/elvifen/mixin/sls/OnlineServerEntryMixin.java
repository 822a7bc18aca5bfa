/*
 * Reports each hovered multiplayer server entry to HoverState while the entry renders, keyed by
 * its address. The screen panorama mixins then take that key and drive the panorama blend from it.
 */
package elvifen.mixin.sls;

import elvifen.util.WorldPanorama;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zalvavik.HoverState;

@Mixin(ServerSelectionList.OnlineServerEntry.class)
public abstract class OnlineServerEntryMixin {
    @Shadow public abstract ServerData getServerData();

    @Inject(
        method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIIIIZF)V",
        at = @At("HEAD")
    )
    private void sls$hoverPanorama(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick, CallbackInfo ci) {
        // Only a hovered entry records a key, and entries without server data are skipped. The key
        // is reported again on every frame the entry stays hovered.
        if (hovering && this.getServerData() != null) HoverState.hovering(WorldPanorama.serverKey(this.getServerData().ip));
    }
}
