package elvifen.mixin.client;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

/** Locator-bar renderer hook; it currently injects nothing. */
@Mixin(Gui.class)
public class LocatorBarRendererMixin {
}
