/*
 * Stand-in for Minecraft's BlockEntityRenderDispatcher: renders a block entity as an item is shown,
 * outside a world. Nothing is drawn here.
 */
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public <E extends BlockEntity> void renderItem(E blockEntity, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
    }
}
