/*
 * Targets Gui with no members, so it changes nothing in that class.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public class JumpableVehicleBarMixin {}
