/*
 * Restyles HeaderAndFooterLayout when its screen is a world editor dialog and custom screens are
 * on. Before vanilla arranges elements, footer buttons become 30 pixels tall, the footer height is
 * recomputed, and checkboxes are widened and made tall enough for their wrapped text. Content
 * height queries recompute the footer height first so both paths agree. After arrangement, the
 * footer buttons are handed to WorldEditorStyle.corner, which places them last.
 */
package elvifen.mixin.client;

import java.util.ArrayList;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.WorldEditorStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.layouts.FrameLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HeaderAndFooterLayout.class)
public class DialogLayoutMixin {
    @Shadow @Final private Screen screen;
    @Shadow @Final private FrameLayout footerFrame;
    @Shadow @Final private FrameLayout contentsFrame;
    @Shadow private int footerHeight;

    @Inject(method = "arrangeElements", at = @At("HEAD"))
    private void elvifen$sizeActions(CallbackInfo ci) {
        if (!WorldEditorStyle.isDialog(screen) || !ElviFenConfigManager.isCustomScreens()) return;
        footerFrame.visitWidgets(w -> {
            if (w instanceof Button) Widgets.height(w, 30);
        });
        elvifen$footerSpace();
        contentsFrame.visitWidgets(w -> {
            if (w instanceof Checkbox box) {
                // Width is at least 180 and at least the current width, capped at screen width
                // minus 40 but never below 80; screen width 200 gives min(180, 160) = 160.
                int width = Math.min(Math.max(180, box.getWidth()), Math.max(80, screen.width - 40));
                box.setWidth(width);
                // Uses the same wrap width as the checkbox drawing: the width minus 35 pixels for
                // the switch and gap.
                int lines = Minecraft.getInstance().font.split(box.getMessage(), Math.max(1, width - 35)).size();
                // Height fits the wrapped lines at 9 pixels each plus 4 of padding, minimum 20;
                // three lines give 31.
                Widgets.height(box, Math.max(20, lines * 9 + 4));
            }
        });
    }

    /**
     * Runs before vanilla reads footerHeight, so the content area is sized against the footer
     * height set here.
     */
    @Inject(method = "getContentHeight", at = @At("HEAD"))
    private void elvifen$contentSpace(CallbackInfoReturnable<Integer> cir) {
        elvifen$footerSpace();
    }

    @Unique
    private void elvifen$footerSpace() {
        if (!WorldEditorStyle.isDialog(screen) || !ElviFenConfigManager.isCustomScreens()) return;
        // A one-element array lets the lambda increment the count.
        int[] count = {0};
        footerFrame.visitWidgets(w -> {
            if (w instanceof Button) count[0]++;
        });
        // No buttons collapses the footer to 0; vertical stacking gives 10 plus 38 per button, so
        // three buttons give 124; otherwise one 48-pixel row.
        footerHeight = count[0] == 0 ? 0 : (ElviFenConfigManager.isVerticalActionButtons() ? 10 + count[0] * 38 : 48);
    }

    /**
     * At TAIL, so the corner placement overrides the positions vanilla just assigned.
     */
    @Inject(method = "arrangeElements", at = @At("TAIL"))
    private void elvifen$cornerActions(CallbackInfo ci) {
        if (!WorldEditorStyle.isDialog(screen) || !ElviFenConfigManager.isCustomScreens()) return;
        ArrayList<Button> actions = new ArrayList<>();
        footerFrame.visitWidgets(w -> {
            if (w instanceof Button b) actions.add(b);
        });
        WorldEditorStyle.corner(screen, actions);
    }
}
