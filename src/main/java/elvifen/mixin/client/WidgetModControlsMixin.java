/*
 * Hooks the end of the AbstractWidget constructor and hands each new widget to
 * ScreenControlBridge.created, so the bridge sees every widget, including subclasses from other
 * mods.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports each constructed widget to ScreenControlBridge. */
@Mixin(AbstractWidget.class)
public class WidgetModControlsMixin {

    /**
     * AbstractWidget's constructor returns before any subclass constructor body runs, so subclass
     * fields may still be unset when the bridge receives the widget.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void elvifen$collectLayoutControl(CallbackInfo ci) {
        ScreenControlBridge.created((AbstractWidget) (Object) this);
    }
}
