/*
 * Applies the same reporting style to every AbstractReportScreen. Before repositionElements,
 * Button children are set to 30 pixels tall for footer buttons and 26 for the rest, so layout uses
 * those heights. After it, the form moves to y = 20 and ReportingStyle.layout runs on the finished
 * positions. Nothing changes unless ReportingStyle is active.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.util.ReportingStyle;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.reporting.AbstractReportScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractReportScreen.class)
public class ReportingFormMixin {
    @Shadow @Final private LinearLayout layout;

    @Inject(
        method = "repositionElements",
        at = @At("HEAD")
    )
    private void elvifen$controls(CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        if (!ReportingStyle.active(screen)) return;
        for (GuiEventListener child : screen.children()) {
            // ReportingStyle.footer decides the height per button; non-Button children are
            // skipped.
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
        // Applied at the tail so the fixed y replaces the position vanilla just assigned.
        layout.setY(20);
        ReportingStyle.layout(screen);
    }
}
