/*
 * After the edit world screen repositions its widgets, and only when custom screens are on, lays
 * them out again in a centred column up to 360 pixels wide. The name box and its label go to the
 * top, cancel and save go to the bottom-right footer, and every other button joins a two-column
 * grid. Buttons are recognised only by their displayed text.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.FooterFrame;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EditWorldScreen.class)
public class EditWorldScreenMixin {
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void elvifen$layout(CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens()) return;
        Screen screen = (Screen) (Object) this;
        // Screen width 300 gives width 268 and left 16.
        int width = Math.min(360, screen.width - 32), left = (screen.width - width) / 2;
        int row = 0;
        for (GuiEventListener listener : screen.children()) {
            if (listener instanceof EditBox box) {
                box.setPosition(left, 51);
                Widgets.size(box, width, 20);
            } else if (listener instanceof StringWidget label) {
                label.setPosition(left, 38);
            } else if (listener instanceof Button button) {
                // Comparing against translated strings matches cancel and save in any language;
                // every other button goes to the grid.
                boolean cancel = button.getMessage().getString().equals(CommonComponents.GUI_CANCEL.getString());
                boolean save = button.getMessage().getString().equals(Component.translatable("selectWorld.edit.save").getString());
                if (cancel || save) {
                    boolean vertical = ElviFenConfigManager.isVerticalActionButtons();
                    int x = screen.width - FooterFrame.edgeInset() - 94;
                    int y = FooterFrame.buttonY(screen.height, 30);
                    // Cancel sits at the right inset; save goes 102 pixels to its left in a row,
                    // or 38 pixels above it when buttons are stacked.
                    button.setPosition(x - (save && !vertical ? 102 : 0), y - (save && vertical ? 38 : 0));
                    Widgets.size(button, 94, 30);
                    continue;
                }
                // Columns are half the width minus an 8-pixel gap, and rows start at y=86, 34
                // apart; with width 268, columns are 130 wide, the second at left+138, and the
                // third button lands at left, y=120.
                button.setPosition(left + row % 2 * ((width - 8) / 2 + 8), 86 + row / 2 * 34);
                Widgets.size(button, (width - 8) / 2, 26);
                row++;
            }
        }
    }
}
