/*
 * Targets Gui but declares no members or injections, so it changes nothing.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public class ExperienceBarRendererMixin {

}
