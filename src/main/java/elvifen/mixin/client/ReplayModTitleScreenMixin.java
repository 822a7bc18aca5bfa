/*
 * Cancels the target's injectIntoMainMenu at its head when the screen is a CustomTitleScreen, so
 * its buttons are never added there; other screens still get them. @Pseudo with require = 0 and
 * remap = false lets the mixin load even without the target class.
 */
package elvifen.mixin.client;

import java.util.Collection;

import elvifen.screen.CustomTitleScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps ReplayMod's main-menu buttons out of the custom title screen.
 */
@Pseudo
@Mixin(targets = "com.replaymod.replay.handler.GuiHandler",
       remap = false)
public class ReplayModTitleScreenMixin {
    @Inject(
        method = "injectIntoMainMenu",
        at = @At("HEAD"),
        cancellable = true,
        require = 0,
        remap = false
    )
    private void elvifen$keepTitleLayout(Screen screen, Collection<AbstractWidget> buttons,
                                        CallbackInfo ci) {
        if (screen instanceof CustomTitleScreen) ci.cancel();
    }
}
