/*
 * After a confirm screen's init, collects all its Button children in children order and lays them
 * out as one centred row of 100x34 buttons with 4 px gaps. This only happens when custom screens
 * are enabled and either the full UI has loaded or this screen counts as a loading screen.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.List;

import elvifen.compat.Ui;
import elvifen.util.WidgetSkin;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConfirmScreen.class)
public class ConfirmScreenMixin {
    @Unique private static final int BUTTON_WIDTH = 100;
    @Unique private static final int BUTTON_HEIGHT = 34;
    @Unique private static final int GAP = 4;

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$resizeButtons(CallbackInfo ci) {
        if (!WidgetSkin.customScreensEnabled()) return;
        if (!(WidgetSkin.fullUiLoaded()
                || WidgetSkin.loadingScreen((Screen) (Object) this))) return;
        Screen screen = (Screen) (Object) this;
        List<Button> row = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button) row.add(button);
        }
        // A screen with no buttons is left exactly as vanilla built it.
        if (row.isEmpty()) return;
        // The row's total width is n*104-4; for example two buttons on a 320 px screen give 204,
        // so x starts at 160-102=58.
        int x = screen.width / 2 - (row.size() * (BUTTON_WIDTH + GAP) - GAP) / 2;
        // The row keeps the first button's vanilla y unless that would leave less than 4 px below
        // the row, in which case it moves up to fit.
        int y = Math.min(row.get(0).getY(), screen.height - BUTTON_HEIGHT - GAP);
        for (Button button : row) {
            Ui.size(button, BUTTON_WIDTH, BUTTON_HEIGHT);
            button.setPosition(x, y);
            x += BUTTON_WIDTH + GAP;
        }
    }
}
