/*
 * After vanilla lays out the Resource Packs screen, moves its done and folder buttons into a
 * collapsed footer, both at the end of init and after every repositionElements.
 * CustomResourcePackScreen instances skip all of this and use their own layout method. Other
 * screens are changed only when the settings-screen option is on. After init the layout is rerun
 * once, and a flag makes the nested reposition hook do nothing during that rerun. Each moved
 * button is then moved to the front of the input list and the end of the render list. The custom
 * screen's search filter is reapplied whenever the pack lists are rebuilt.
 */
package elvifen.mixin.client;

import com.mojang.logging.LogUtils;

import java.util.List;

import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomResourcePackScreen;
import elvifen.util.FooterFrame;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PackSelectionScreen.class)
public class PackSelectionScreenMixin {
    /**
     * True only while the layout rerun started from init is running; during that time the nested
     * repositionElements hook returns early instead of collapsing and positioning a second time.
     */
    @Unique private boolean elvifen$normalizingFooter;

    /**
     * Normalizes the footer once init has finished, rerunning the layout so
     * the buttons land in the collapsed footer.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$normalizeFooterAfterInit(CallbackInfo ci) {
        elvifen$applyBottomButtons(true);
    }

    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void elvifen$positionBottomButtons(CallbackInfo ci) {
        // Runs after every relayout; no rerun is requested here because this call already sits
        // inside repositionElements.
        elvifen$applyBottomButtons(false);
    }

    @Unique
    private void elvifen$applyBottomButtons(boolean rerunLayout) {
        // The mod's own pack screen subclass hands layout to its own method and skips the footer
        // handling below entirely.
        if ((Object) this instanceof CustomResourcePackScreen packs) {
            packs.normalizePackLayout();
            return;
        }
        // Returning here during the rerun leaves button placement to the outer init call, which
        // continues once the rerun is over.
        if (elvifen$normalizingFooter || !ElviFenConfigManager.useSettingsScreen()) return;
        Screen screen = (Screen) (Object) this;
        FooterFrame.collapseLayoutFooter(screen, PackSelectionScreen.class);
        if (rerunLayout) {
            // The flag is cleared in finally, so a failed rerun only logs a warning; otherwise
            // every later reposition would be skipped.
            elvifen$normalizingFooter = true;
            try {
                ((ScreenAccessor) (Object) screen).elvifen$invokeRepositionElements();
            } catch (RuntimeException error) {
                LogUtils.getLogger()
                        .warn("Unable to reposition Resource Packs footer", error);
            } finally {
                elvifen$normalizingFooter = false;
            }
        }
        Button doneButton = ((PackSelectionScreenAccessor) (Object) screen)
                .elvifen$packDoneButton();
        // The folder button has no accessor, so it is found by matching its label against the two
        // known translations; if several children match, the last one in children is used.
        Button folderButton = null;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Button button) {
                String msg = button.getMessage().getString();
                if (Component
                        .translatableWithFallback("pack.folderInfo", "(Place pack files here)")
                        .getString().equals(msg)
                        || Component
                                .translatableWithFallback("pack.openFolder",
                                        "Open Pack Folder")
                                .getString().equals(msg)) {
                    folderButton = button;
                }
            }
        }
        if (doneButton != null) {
            // Placement happens after any rerun has finished. The done and folder buttons get
            // different flags and sizes (94 and 188) from FooterFrame, and each is then raised.
            FooterFrame.positionButton(screen, doneButton, true, 94);
            elvifen$raise(screen, doneButton);
        }
        if (folderButton != null) {
            FooterFrame.positionButton(screen, folderButton, false, 188);
            elvifen$raise(screen, folderButton);
        }
    }

    /**
     * populateLists rebuilds the pack lists; reapply the custom search filter
     * afterwards.
     */
    @Inject(method = "populateLists", at = @At("TAIL"))
    private void elvifen$keepPackSearch(CallbackInfo ci) {
        // Only the custom pack screen has a search filter to restore; plain PackSelectionScreen
        // instances are left alone.
        if ((Object) this instanceof CustomResourcePackScreen packs) packs.refreshSearchFilter();
    }

    @Unique
    private static void elvifen$raise(Screen screen, Button button) {
        // Moving the button to index 0 of children gives it input before other widgets, and moving
        // it to the end of renderables draws it last. When remove returns false, that list is left
        // unchanged, so a button that was not already present is never added.
        ScreenAccessor accessor = (ScreenAccessor) (Object) screen;
        List<GuiEventListener> children =
                accessor.elvifen$getChildren();
        if (children.remove(button)) children.add(0, button);
        List<Renderable> renderables =
                accessor.elvifen$getRenderables();
        if (renderables.remove(button)) {
            renderables.add(button);
        }
    }
}
