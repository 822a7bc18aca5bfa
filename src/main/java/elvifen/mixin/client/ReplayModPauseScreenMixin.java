/*
 * Cancels the target's injectIntoIngameMenu at its head whenever the screen is a
 * CustomPauseScreen, so none of its controls are added there; every other screen is left alone.
 * With @Pseudo, require = 0 and remap = false, the hook is skipped quietly if the class or method
 * is absent.
 */
package elvifen.mixin.client;

import java.util.Collection;

import elvifen.screen.CustomPauseScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps ReplayMod's recording controls out of the custom pause screen.
 */
@Pseudo
@Mixin(targets = "com.replaymod.recording.gui.GuiRecordingControls",
       remap = false)
public class ReplayModPauseScreenMixin {
    @Inject(
        method = "injectIntoIngameMenu",
        at = @At("HEAD"),
        cancellable = true,
        require = 0,
        remap = false
    )
    private void elvifen$keepPauseLayout(Screen screen, Collection<AbstractWidget> buttons,
                                        CallbackInfo ci) {
        if (screen instanceof CustomPauseScreen) ci.cancel();
    }
}
