/*
 * Targets Gui with an empty mixin that adds no fields, methods or injections.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public interface ContextualBarRendererMixin {
}
