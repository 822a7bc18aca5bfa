/*
 * Overrides the elytra wing pose after the model has set it up, but only for the entity that
 * GeneralStatPreview is currently drawing and only while the selected stat key is "aviate_one_cm".
 * Both wings get the same fixed pitch and zero yaw. The roll sways slightly over time, and the
 * right wing mirrors the left.
 */
package elvifen.mixin.client;

import elvifen.util.GeneralStatPreview;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Flares the legacy elytra while aviation is selected, using the real wing pose. */
@Mixin(ElytraModel.class)
public class StatsLegacyElytraMixin {
    @Shadow @Final private ModelPart leftWing;
    @Shadow @Final private ModelPart rightWing;

    /**
     * Injecting at TAIL lets these values overwrite whatever the vanilla pose computed this frame.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void elvifen$previewWings(LivingEntity entity, float limbAngle, float limbDistance,
                                     float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // Any other entity or any other stat keeps the vanilla pose untouched.
        if (entity != GeneralStatPreview.drawingPlayer
                || !GeneralStatPreview.selectedKey().equals("aviate_one_cm")) {
            return;
        }

        leftWing.xRot = rightWing.xRot = 0.35f;
        leftWing.yRot = rightWing.yRot = 0f;
        // The sine stays within ±1, so the left roll stays between -0.94 and -0.86 radians.
        leftWing.zRot = -0.9f + (float) Math.sin(GeneralStatPreview.seconds() * 2f) * 0.04f;
        rightWing.zRot = -leftWing.zRot;
    }
}
