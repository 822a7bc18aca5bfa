/*
 * Links singleplayer world entries to the panorama logic. Hovering an entry records its level id
 * in HoverState, and joining the world forces the panorama to that id before loading starts.
 */
package elvifen.mixin.sls;

import elvifen.util.PanoramaHover;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zalvavik.HoverState;

@Mixin(WorldSelectionList.WorldListEntry.class)
public class WorldListEntryMixin {
    /**
     * The entry's level summary; its level id is the key for both the hover path and the join
     * path.
     */
    @Shadow @Final private LevelSummary summary;

    @Inject(method = "joinWorld()V", at = @At("HEAD"))
    private void sls$lockPanorama(CallbackInfo ci) {
        // Runs at the head of joinWorld, so the panorama is locked to this world before the join
        // proceeds.
        PanoramaHover.forceApply(Minecraft.getInstance(), summary.getLevelId());
    }

    @Inject(
        method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIIIIZF)V",
        at = @At("HEAD")
    )
    private void sls$hoverPanorama(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick, CallbackInfo ci) {
        // World keys are the raw level id, whereas server entries pass their address through
        // WorldPanorama.serverKey.
        if (hovering) HoverState.hovering(summary.getLevelId());
    }
}
