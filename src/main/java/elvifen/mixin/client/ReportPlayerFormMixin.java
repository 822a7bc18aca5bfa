/*
 * Restyles the player report screen when ReportingStyle is active for it. Before
 * repositionElements runs, every Button child is resized to 30 pixels tall if it is a footer
 * button and 26 otherwise, so the layout pass works with those heights. Afterwards, the form
 * layout is moved to y = 20 and ReportingStyle.layout is called last, so it sees the settled
 * positions.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.util.ReportingStyle;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.reporting.ReportPlayerScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ReportPlayerScreen.class)
public class ReportPlayerFormMixin {
    @Shadow @Final private LinearLayout layout;

    @Inject(
        method = "repositionElements",
        at = @At("HEAD")
    )
    private void elvifen$controls(CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (!ReportingStyle.active(screen)) return;
        // Only direct children that are Buttons are resized; other widgets keep their height.
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button)
                Widgets.height(button, ReportingStyle.footer(button) ? 30 : 26);
        }
    }

    @Inject(
        method = "repositionElements",
        at = @At("TAIL")
    )
    private void elvifen$formPosition(CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (!ReportingStyle.active(screen)) return;
        // Set at the tail, so this y overrides whatever repositionElements computed.
        layout.setY(20);
        ReportingStyle.layout(screen);
    }
}
