/*
 * Accessor interface applied to LevelRenderer. Casting a level renderer to it reads the private
 * viewArea field and the visibleSections list.
 */
package elvifen.mixin.client;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the level renderer's view area and its list of visible sections. */
@Mixin(LevelRenderer.class)
public interface LevelRendererViewAreaAccessor {
    @Accessor("viewArea")
    ViewArea elvifen$getViewArea();

    @Accessor("visibleSections")
    ObjectArrayList<SectionRenderDispatcher.RenderSection> elvifen$getVisibleSections();
}
