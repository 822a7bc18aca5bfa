/*
 * Adjusts two kinds of options sub-screen. A vanilla language screen is replaced at the start of
 * init by the custom settings screen when the config enables it; otherwise it keeps its widgets
 * but gets a taller footer and repositioned buttons. CustomFontOptionsScreen gets its own header,
 * footer and Done placement. Both passes run after init and after every repositionElements.
 * Buttons are found by their displayed text, searching nested containers, and a flag stops the
 * footer pass from re-entering itself when it triggers a reposition.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomFontOptionsScreen;
import elvifen.screen.CustomSettingsScreen;
import elvifen.util.FooterFrame;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsSubScreen.class)
public abstract class OptionsSubScreenMixin extends Screen {
    @Shadow
    @Final
    public HeaderAndFooterLayout layout;

    @Shadow
    @Final
    protected Screen lastScreen;

    /**
     * True only while applyLayout's own repositionElements call is running.
     */
    @Unique
    private boolean elvifen$normalizingFooter;

    protected OptionsSubScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void elvifen$replaceLanguageWithCustomSettings(CallbackInfo ci) {
        if ((Object) this instanceof LanguageSelectScreen && ElviFenConfigManager.useSettingsScreen()) {
            // The mod's own language screen subclasses are left as they are.
            if (this.getClass().getName().startsWith("elvifen.screen.")) {
                return;
            }
            // Cancelling here means the vanilla language screen never builds its widgets; the page
            // shown is the one settingsFor gives for lastScreen and 7.
            Ui.show(CustomSettingsScreen.settingsFor(this.lastScreen, 7));
            ci.cancel();
        }
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$onInit(CallbackInfo ci) {
        if ((Object) this instanceof CustomFontOptionsScreen) {
            elvifen$fontLayout();
            return;
        }
        if (!((Object) this instanceof LanguageSelectScreen)) {
            return;
        }

        // Passing true reruns repositionElements once so the new footer height reaches the list
        // and buttons.
        elvifen$applyLayout(true);
    }

    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void elvifen$onReposition(CallbackInfo ci) {
        if ((Object) this instanceof CustomFontOptionsScreen) {
            elvifen$fontLayout();
            return;
        }
        if (!((Object) this instanceof LanguageSelectScreen)) {
            return;
        }
        // False here because this call already comes from a reposition; during applyLayout's own
        // rerun the flag makes it return at once.
        elvifen$applyLayout(false);
    }

    /**
     * Header 40 and footer 48. arrangeElements must run before updateSize so each selection list
     * is sized to the new layout, then Done is right-aligned at 94 by 30.
     */
    @Unique
    private void elvifen$fontLayout() {
        layout.setHeaderHeight(40);
        layout.setFooterHeight(48);
        layout.arrangeElements();

        for (GuiEventListener child : this.children()) {
            if (child instanceof AbstractSelectionList<?> list) {
                list.updateSize(this.width, layout);
            }
        }

        Button done = elvifen$findButtonByMessage(this.children(), "gui.done");

        if (done != null) {
            Widgets.size(done, 94, 30);
            done.setPosition(this.width - FooterFrame.edgeInset() - 94, FooterFrame.buttonY(this.height, 30));
        }
    }

    /**
     * Compares each button's displayed text with the key translated in the current language,
     * depth-first through nested containers, returning the first match or null; a button whose
     * text differs from that translation is not found.
     */
    @Unique
    private Button elvifen$findButtonByMessage(Iterable<? extends GuiEventListener> children, String key) {
        String targetStr = Component.translatable(key).getString();
        for (GuiEventListener child : children) {
            if (child instanceof Button button) {
                if (button.getMessage().getString().equals(targetStr)) {
                    return button;
                }
            } else if (child instanceof ContainerEventHandler container) {
                Button found = elvifen$findButtonByMessage(container.children(), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Unique
    private void elvifen$applyLayout(boolean rerunLayout) {
        // Skips while its own reposition is running, and when custom screens are turned off in the
        // config.
        if (elvifen$normalizingFooter || !ElviFenConfigManager.isCustomScreens()) {
            return;
        }

        final int BUTTON_WIDTH = 94;
        final int BUTTON_HEIGHT = 30;
        final int FOOTER_PADDING = 16;

        // 30 + 2 × 16 = 62 pixels of footer.
        layout.setFooterHeight(BUTTON_HEIGHT + FOOTER_PADDING * 2);

        if (rerunLayout) {
            elvifen$normalizingFooter = true;
            // The finally block resets the flag even if repositionElements throws, so later passes
            // are not skipped for good.
            try {
                this.repositionElements();
            } finally {
                elvifen$normalizingFooter = false;
            }
        }

        Button doneButton = elvifen$findButtonByMessage(this.children(), "gui.done");
        Button fontButton = elvifen$findButtonByMessage(this.children(), "options.font");

        // Positions are set after the rerun so the layout pass inside repositionElements does not
        // overwrite them.
        int buttonY = FooterFrame.buttonY(this.height, BUTTON_HEIGHT);
        int edge = FooterFrame.edgeInset();

        if (doneButton != null) {
            doneButton.setPosition(this.width - edge - BUTTON_WIDTH, buttonY);
            Widgets.size(doneButton, BUTTON_WIDTH, BUTTON_HEIGHT);
        }

        if (fontButton != null) {
            fontButton.setPosition(edge, buttonY);
            // The font button is 20 pixels wider than Done, 114 by 30, at the left edge inset.
            Widgets.size(fontButton, BUTTON_WIDTH + 20, BUTTON_HEIGHT);
        }
    }

}
