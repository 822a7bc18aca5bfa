/*
 * When custom screens are on, reshapes the Experiments screen's footer after init and after every
 * repositionElements pass. FooterFrame first collapses the layout footer. After init only, the
 * layout pass is run once more under a re-entry flag. The Done and Cancel buttons are then found
 * by label text and handed to FooterFrame.positionActions.
 */
package elvifen.mixin.client;

import com.mojang.logging.LogUtils;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.FooterFrame;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.ExperimentsScreen;
import net.minecraft.network.chat.CommonComponents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// elvifen: moves the Experiments screen's Done and Cancel buttons into the custom footer.
@Mixin(ExperimentsScreen.class)
public class ExperimentsScreenMixin {

    /**
     * True only during the extra repositionElements call; that call's own TAIL hook comes back
     * here, and the flag makes it return at once instead of recursing.
     */
    @Unique
    private boolean elvifen$normalizingFooter;

    /**
     * Passes true because init has not yet run a layout pass over the collapsed footer.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$normalizeFooterAfterInit(CallbackInfo ci) {
        elvifen$applyBottomRightButtons(true);
    }

    /**
     * Passes false because the layout pass has just run.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void elvifen$positionBottomRightButtons(CallbackInfo ci) {
        elvifen$applyBottomRightButtons(false);
    }

    @Unique
    private void elvifen$applyBottomRightButtons(boolean rerunLayout) {
        if (elvifen$normalizingFooter || !ElviFenConfigManager.isCustomScreens()) {
            return;
        }

        Screen screen = (Screen) (Object) this;
        FooterFrame.collapseLayoutFooter(screen, ExperimentsScreen.class);
        if (rerunLayout) {
            // Run the layout pass again after collapsing the footer; the flag stops re-entry.
            elvifen$normalizingFooter = true;
            // A RuntimeException from the extra pass is logged and then ignored, and finally
            // always clears the flag so later passes are not blocked.
            try {
                ((ScreenAccessor) screen).elvifen$invokeRepositionElements();
            } catch (RuntimeException error) {
                LogUtils.getLogger().warn("Unable to reposition Experiments footer", error);
            } finally {
                elvifen$normalizingFooter = false;
            }
        }

        Button doneButton = null;
        Button cancelButton = null;
        // Matches against the Done and Cancel text in the current language; other buttons are
        // ignored, and a later match overwrites an earlier one.
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button) {
                String text = button.getMessage().getString();
                if (CommonComponents.GUI_DONE.getString().equals(text)) {
                    doneButton = button;
                } else if (CommonComponents.GUI_CANCEL.getString().equals(text)) {
                    cancelButton = button;
                }
            }
        }
        // Without Done, nothing is repositioned; Cancel may still be null when passed on.
        if (doneButton == null) {
            return;
        }

        FooterFrame.positionActions(screen, doneButton, cancelButton);
    }
}
