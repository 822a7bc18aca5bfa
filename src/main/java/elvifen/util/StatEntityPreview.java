/*
 * Renders an entity as a lit 3D model inside a rectangle of the GUI. The model is clipped to the
 * rectangle by scissor, centred in it, and then scaled, offset and rotated by the caller's values.
 * Every render state changed here (scissor, pose, lighting and entity shadows) is reset in the
 * finally block.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.Lighting;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StatEntityPreview {
    private StatEntityPreview() {
    }

    public static void draw(GuiGraphics graphics, Entity entity, float scale, Vector3f translation, Quaternionf rotation, int left, int top, int right, int bottom) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        graphics.enableScissor(left, top, right, bottom);
        graphics.pose().pushPose();
        // Moves the origin to the rectangle's centre and to z 500.
        graphics.pose().translate((left + right) / 2f, (top + bottom) / 2f, 500f);
        // Depth is scaled by -scale. Because translation is applied after the scale, it is in
        // model units; for example, scale 20 with y 0.5 shifts the model by 10 pixels.
        graphics.pose().scale(scale, scale, -scale);
        graphics.pose().translate(translation.x, translation.y, translation.z);
        graphics.pose().mulPose(rotation);
        // Submits pending GUI draws before switching to inventory entity lighting.
        graphics.flush();
        Lighting.setupForEntityInInventory();
        dispatcher.setRenderShadow(false);
        try {
            // Renders at the pose origin with yaw 0, partial tick 1 and full brightness.
            Consumer<MultiBufferSource> render = buffers -> dispatcher.render(entity, 0.0D, 0.0D, 0.0D, 0f, 1f, graphics.pose(), buffers, LightTexture.FULL_BRIGHT);
            render.accept(Minecraft.getInstance().renderBuffers().bufferSource());
            // endBatch submits the buffered entity geometry while the scissor and pose are still
            // in effect.
            Minecraft.getInstance().renderBuffers().bufferSource().endBatch();
            graphics.flush();
        } finally {
            // Shadows are set back to on, not to any earlier value.
            dispatcher.setRenderShadow(true);
            graphics.pose().popPose();
            graphics.disableScissor();
            Lighting.setupFor3DItems();
        }
    }
}
