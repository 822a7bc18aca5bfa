/*
 * Wraps EntityRenderDispatcher.render for the local player so the avatar fades with the world
 * transition: while PanoramaAlign.hudAlpha() is below 1 (the entry fade, as the camera eases out of
 * the eyes, and the exit fade, as it eases back in), the render runs inside a
 * PanoramaAvatarFade.push/pop scope with its buffer source routed through PanoramaAvatarFade.buffers.
 * Other entities, and the avatar at full opacity, render unchanged. The scope is popped in a
 * finally block so it stays balanced even if rendering throws.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import elvifen.util.PanoramaAlign;
import elvifen.util.PanoramaAvatarFade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/** Fades the local avatar during the world transition. */
@Mixin(EntityRenderDispatcher.class)
public class AvatarRenderDispatchMixin {
    @WrapMethod(method = "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void elvifen$fadeAvatar(Entity entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight, Operation<Void> original) {
        float opacity = PanoramaAlign.hudAlpha();
        if (opacity >= 1.0F || entity != Minecraft.getInstance().player) {
            original.call(entity, x, y, z, rotationYaw, partialTick, poseStack, buffers, packedLight);
            return;
        }
        PanoramaAvatarFade.push(opacity);
        try {
            original.call(entity, x, y, z, rotationYaw, partialTick, poseStack,
                    PanoramaAvatarFade.buffers(buffers, opacity), packedLight);
        } finally {
            PanoramaAvatarFade.pop();
        }
    }
}
