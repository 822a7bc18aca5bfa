/*
 * Invoker interface that lets code call ViewArea's getRenderSectionAt by casting a ViewArea
 * instance to this interface.
 */
package elvifen.mixin.client;

import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Looks up the render section at a block position. */
@Mixin(ViewArea.class)
public interface ViewAreaSectionAccessor {
    @Invoker("getRenderSectionAt")
    SectionRenderDispatcher.RenderSection elvifen$getRenderSectionAt(BlockPos pos);
}
