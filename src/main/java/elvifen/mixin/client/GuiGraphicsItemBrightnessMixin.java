/*
 * Wraps GuiGraphics' private renderItem(entity, level, stack, x, y, seed, guiOffset), the path
 * every GUI item icon takes on this version, and draws it under the shader colour that
 * ItemBrightness.apply gives for the colour in effect. setColor flushes what was queued before, so
 * only the icon is brightened, and the colour in effect is put back in a finally block even when
 * rendering throws. At 100 percent the colour is unchanged and the icon is drawn as it is.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Arrays;

import elvifen.util.ItemBrightness;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

/** Applies the item brightness setting to item icons drawn in GUIs. */
@Mixin(GuiGraphics.class)
public class GuiGraphicsItemBrightnessMixin {
    @WrapMethod(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;IIII)V")
    private void elvifen$brightenItem(LivingEntity entity, Level level, ItemStack stack, int x, int y, int seed,
            int guiOffset, Operation<Void> original) {
        // A copy, since RenderSystem hands out its own array, which setColor overwrites.
        float[] colour = RenderSystem.getShaderColor().clone();
        float[] bright = ItemBrightness.apply(colour);
        if (Arrays.equals(colour, bright)) {
            original.call(entity, level, stack, x, y, seed, guiOffset);
            return;
        }
        GuiGraphics guiGraphics = (GuiGraphics) (Object) this;
        guiGraphics.setColor(bright[0], bright[1], bright[2], bright[3]);
        try {
            original.call(entity, level, stack, x, y, seed, guiOffset);
        } finally {
            guiGraphics.setColor(colour[0], colour[1], colour[2], colour[3]);
        }
    }
}
