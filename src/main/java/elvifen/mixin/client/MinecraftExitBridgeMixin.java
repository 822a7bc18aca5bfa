/*
 * Every screen passed to Minecraft.setScreen, including null, is replaced at the method head by
 * the result of ExitPanoramaScreen.savingBackdrop. Whatever that call returns is the screen that
 * actually gets set.
 */
package elvifen.mixin.client;

import elvifen.screen.ExitPanoramaScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes every screen being set through {@link ExitPanoramaScreen#savingBackdrop}, which may swap it for
 * one that keeps the exit panorama as its backdrop.
 */
@Mixin(Minecraft.class)
public class MinecraftExitBridgeMixin {
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen elvifen$keepExitPanorama(Screen screen) {
        return ExitPanoramaScreen.savingBackdrop(screen);
    }
}
