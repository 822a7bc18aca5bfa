/*
 * Before the bar's own hit test runs, the mouse is reported as over the bar whenever any visible
 * widget child contains the point. This lets tabs positioned outside the bar's rectangle still
 * count. If no child matches, the vanilla check runs unchanged.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Treats the mouse as over the bar whenever it is over any visible tab, so tabs on a
 * wrapped row still count.
 */
@Mixin(TabNavigationBar.class)
public class TabNavigationBarHitMixin {
    /**
     * With require = 0 a missing target method does not fail loading.
     */
    @Inject(method = "isMouseOver", at = @At("HEAD"), cancellable = true, require = 0)
    private void elvifen$hitWrappedRow(double mouseX, double mouseY,
                                      CallbackInfoReturnable<Boolean> cir) {
        TabNavigationBar bar = (TabNavigationBar) (Object) this;
        for (GuiEventListener child : bar.children()) {
            if (child instanceof AbstractWidget widget
                    && widget.visible && widget.isMouseOver(mouseX, mouseY)) {
                // Setting the return value ends the method early, so the vanilla check is skipped.
                cir.setReturnValue(true);
                return;
            }
        }
    }
}
