/*
 * Draws a 3D preview of an item or block inside a screen rectangle and tilts it toward the mouse.
 * The method first works out the rotation angles and a scale that fits the object's bounds into
 * the rectangle. It then clips to the rectangle and sets up the pose and entity lighting. Next it
 * renders one of two things into the shared buffer source: the block model and/or block entity, or
 * a plain item. It then ends the batch and restores pose, scissor and lighting in a finally block.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.Lighting;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;

public final class LegacyStatObjectPreview {
    public void draw(GuiGraphics g, ItemStack stack, String name, int x1, int y1, int x2, int y2, int mx, int my) {
        var mc = Minecraft.getInstance();
        // The mouse offset from the centre is divided by the width, so the right edge gives 0.5
        // and yaw 0.65 + 0.3 = 0.95. The clamp only bites when the mouse is outside the rectangle.
        // Math.max(1, ...) avoids dividing by zero for an empty rectangle.
        var yaw = 0.65f + Math.clamp((mx - (x1 + x2) / 2f) / Math.max(1, x2 - x1), -1f, 1f) * 0.6f;
        var pitch = -0.4f - Math.clamp((my - (y1 + y2) / 2f) / Math.max(1, y2 - y1), -1f, 1f) * 0.18f;
        if (name.equals("brewing_stand")) yaw += Mth.PI;
        var box = StatPreviewBounds.get(name, new AABB(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5));
        var extent = StatPreviewBounds.diameter(box);
        // This leaves a 24-pixel margin. For example, a 124x100 rectangle gives min(100, 76) *
        // 0.75 = 57, divided by the extent. The max(1, ...) keeps the scale positive when the
        // rectangle is smaller than the margin.
        var scale = Math.max(1, Math.min(x2 - x1 - 24, y2 - y1 - 24)) * 0.75f / extent;

        g.enableScissor(x1, y1, x2, y2);
        g.pose().pushPose();
        g.pose().translate((x1 + x2) / 2f, (y1 + y2) / 2f, 100f);
        g.pose().scale(scale, scale, -scale);
        g.pose().mulPose(new Quaternionf().rotateZ(Mth.PI).rotateX(pitch).rotateY(yaw));
        // Flushing before changing the lighting keeps earlier GUI batches from being drawn with
        // entity lighting.
        g.flush();
        Lighting.setupForEntityInInventory();

        try {
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            Consumer<MultiBufferSource> render = target -> {
                var item = stack.getItem();
                if (item instanceof BlockItem itemBlock) {
                    var block = itemBlock.getBlock();
                    var state = block.defaultBlockState();
                    var center = box.getCenter();
                    // Block geometry spans 0..1. Shifting by -0.5 and then by the box centre puts
                    // the middle of the preview bounds at the pose origin.
                    g.pose().translate(-0.5 - center.x, -0.5 - center.y, -0.5 - center.z);
                    // Only MODEL shapes have a baked model. Blocks may also have a block entity,
                    // so both renders can run for one block.
                    if (state.getRenderShape() == RenderShape.MODEL) {
                        mc.getBlockRenderer().renderSingleBlock(
                                state,
                                g.pose(),
                                target,
                                LightTexture.FULL_BRIGHT,
                                OverlayTexture.NO_OVERLAY
                        );
                    }
                    if (block instanceof EntityBlock entityBlock) {
                        var entity = entityBlock.newBlockEntity(BlockPos.ZERO, state);
                        if (entity != null) {
                            if (!(block instanceof BedBlock)) {
                                entity.setLevel(mc.level);
                            }
                            // Setting both the previous and current values to 1 gives the same
                            // result whatever the partial tick.
                            if (entity instanceof EnchantingTableBlockEntity table) {
                                table.oOpen = 1;
                                table.open = 1;
                            }
                            mc.getBlockEntityRenderDispatcher().renderItem(
                                    entity,
                                    g.pose(),
                                    target,
                                    LightTexture.FULL_BRIGHT,
                                    OverlayTexture.NO_OVERLAY
                            );
                        }
                    }
                } else {
                    mc.getItemRenderer().renderStatic(
                            stack,
                            ItemDisplayContext.NONE,
                            LightTexture.FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY,
                            g.pose(),
                            target,
                            mc.level,
                            0
                    );
                }
            };
            render.accept(buffers);
            // The buffered geometry must be drawn while the pushed pose and scissor are still
            // active.
            buffers.endBatch();
            g.flush();
        } finally {
            // Runs even if rendering throws, so the pose stack, scissor and 3D item lighting are
            // always restored.
            g.pose().popPose();
            g.disableScissor();
            Lighting.setupFor3DItems();
        }
    }
}
