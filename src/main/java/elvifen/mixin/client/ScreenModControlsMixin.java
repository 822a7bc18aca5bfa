/*
 * Reports every widget added to any screen through addRenderableWidget to ScreenControlBridge,
 * together with its screen. The injection runs at the head, so the bridge sees each widget before
 * vanilla adds it to the screen's lists.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public abstract class ScreenModControlsMixin {
    @Inject(method = "addRenderableWidget", at = @At("HEAD"))
    private void elvifen$collectModControl(GuiEventListener guiEventListener, CallbackInfoReturnable<GuiEventListener> cir) {
        ScreenControlBridge.added((Screen) (Object) this, guiEventListener);
    }
}
