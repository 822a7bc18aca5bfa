/*
 * Keeps the name tag off the player copy that GeneralStatPreview draws on the statistics screen.
 * That copy is a RemotePlayer, not the camera entity, so vanilla would label it like any other
 * player. Every other entity keeps vanilla's answer.
 */
package elvifen.mixin.client;

import elvifen.util.GeneralStatPreview;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides the name of the legacy stats preview player. */
@Mixin(LivingEntityRenderer.class)
public class StatsLegacyNameMixin {
    @Inject(method = "shouldShowName(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("HEAD"), cancellable = true)
    private void elvifen$hidePreviewName(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // drawingPlayer is set only while the preview draws the copy, so the real player and other
        // entities never match.
        if (entity == GeneralStatPreview.drawingPlayer) cir.setReturnValue(false);
    }
}
