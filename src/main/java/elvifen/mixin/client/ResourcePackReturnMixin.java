/*
 * Rewrites setScreen's argument at its head, so that opening a CustomResourcePackScreen that has
 * an owner opens the owner instead. Screens without an owner, and all other screens, open as
 * requested.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomResourcePackScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Minecraft.class)
public class ResourcePackReturnMixin {
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen elvifen$returnToResourcePackTab(Screen screen) {
        return screen instanceof CustomResourcePackScreen packs && packs.owner() != null
                ? packs.owner() : screen;
    }
}
