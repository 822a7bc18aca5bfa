/*
 * Wraps first-person hand rendering so the hands move as the HUD fades. When
 * PanoramaAlign.hudAlpha() is 1 or more the original runs unchanged; otherwise the pose is pushed,
 * translated along y by -3 × (1 - alpha), e.g. -1.5 at alpha 0.5, and popped in a finally block so
 * the pose stack stays balanced even if rendering throws.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import elvifen.util.PanoramaAlign;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemInHandRenderer.class)
public class IrisHandExitMixin {

    @WrapMethod(method = "renderHandsWithItems")
    private void elvifen$withdrawHand(float partialTick, PoseStack pose,
            MultiBufferSource.BufferSource buffers, LocalPlayer player,
            int light, Operation<Void> original) {
        float alpha = PanoramaAlign.hudAlpha();
        if (alpha >= 1.0F) {
            original.call(partialTick, pose, buffers, player, light);
            return;
        }
        pose.pushPose();
        try {
            pose.translate(0.0F, -3.0F * (1.0F - alpha), 0.0F);
            original.call(partialTick, pose, buffers, player, light);
        } finally {
            pose.popPose();
        }
    }
}
