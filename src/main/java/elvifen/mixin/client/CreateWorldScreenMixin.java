/*
 * Swaps parts of the create world screen when the custom screen option is on. The data pack screen
 * becomes a CustomResourcePackScreen, the vanilla tabs are replaced with four custom tabs, and a
 * translucent dim is laid over the menu background. After init, and after every
 * repositionElements, the footer height is set to 0, and the Create and Cancel buttons are resized
 * and pinned to the bottom-right, side by side or stacked. Duplicate favourites widgets from
 * Cherished Worlds are removed on each reposition. With the option off, the footer and button
 * hooks return at once.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.nio.file.Path;
import java.util.function.Consumer;

import elvifen.compat.CherishedWorlds;
import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomCreateWorldAdvancedTab;
import elvifen.screen.CustomCreateWorldGameRulesTab;
import elvifen.screen.CustomCreateWorldGameTab;
import elvifen.screen.CustomCreateWorldWorldTab;
import elvifen.screen.CustomResourcePackScreen;
import elvifen.util.FooterFrame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public class CreateWorldScreenMixin {

    /**
     * Width of each of the two footer buttons.
     */
    @Unique
    private static final int BUTTON_WIDTH = 94;

    @Unique
    private static final int BUTTON_HEIGHT = 30;

    /**
     * Space between the two buttons, horizontally or vertically.
     */
    @Unique
    private static final int BUTTON_GAP = 8;

    /**
     * Declared but not read by the methods here.
     */
    @Unique
    private static final int BUTTON_PADDING = 8;

    /**
     * Guards against re-entry. applyBottomRightButtons(true) calls repositionElements, whose TAIL
     * hook calls applyBottomRightButtons(false) again. This flag makes that nested call return at
     * once.
     */
    @Unique
    private boolean elvifen$normalizingFooter;

    /**
     * Wraps the constructor call. With the option off, the original constructor runs with the same
     * arguments.
     */
    @WrapOperation(method = "openDataPackSelectionScreen", at = @At(value = "NEW", target = "net/minecraft/client/gui/screens/packs/PackSelectionScreen"))
    private PackSelectionScreen elvifen$dataPackWorkbench(PackRepository repository, Consumer<PackRepository> apply, Path directory, Component title, Operation<PackSelectionScreen> original) {
        if (!ElviFenConfigManager.useCreateWorldScreen()) return original.call(repository, apply, directory, title);
        return new CustomResourcePackScreen(repository, apply, directory, title);
    }

    /**
     * Replaces the array given to addTabs, so the vanilla tabs built for it are discarded. Tab
     * order here is the order shown in the bar.
     */
    @ModifyArg(method = "init", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/components/tabs/TabNavigationBar$Builder;addTabs([Lnet/minecraft/client/gui/components/tabs/Tab;)Lnet/minecraft/client/gui/components/tabs/TabNavigationBar$Builder;"), index = 0)
    private Tab[] elvifen$replaceGameTab(Tab[] tabs) {
        if (!ElviFenConfigManager.useCreateWorldScreen()) return tabs;
        CreateWorldScreen screen = (CreateWorldScreen) (Object) this;
        return new Tab[]{
                new CustomCreateWorldGameTab(screen),
                new CustomCreateWorldWorldTab(screen),
                new CustomCreateWorldGameRulesTab(screen),
                new CustomCreateWorldAdvancedTab(screen)
        };
    }

    /**
     * Fills the whole GUI-scaled window with translucent black after the vanilla menu background.
     */
    @Inject(method = "renderMenuBackground(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("TAIL"))
    private void elvifen$customBackground(GuiGraphics guiGraphics, CallbackInfo ci) {
        if (!ElviFenConfigManager.useCreateWorldScreen()) return;
        Minecraft minecraft = Minecraft.getInstance();
        guiGraphics.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(), 0x4D000000);
    }

    /**
     * A layout rerun is requested, because the new footer height only takes effect once the layout
     * is arranged again.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$normalizeFooterAfterInit(CallbackInfo ci) {
        elvifen$applyBottomRightButtons(true);
    }

    /**
     * No rerun here, because this already runs inside repositionElements.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void elvifen$positionBottomRightButtons(CallbackInfo ci) {
        elvifen$applyBottomRightButtons(false);
        // This runs even during the nested reposition from init, because the guard covers only
        // applyBottomRightButtons.
        elvifen$dropDuplicateFavouritesWidgets();
    }

    // Remove the extra Cherished Worlds favourites widgets from the screen's children.
    @Unique
    private void elvifen$dropDuplicateFavouritesWidgets() {
        // Without Cherished Worlds, there is nothing to remove.
        if (!CherishedWorlds.available()) return;
        Screen screen = (Screen) (Object) this;
        ScreenWidgetAccessor widgets = (ScreenWidgetAccessor) screen;
        // The extra widgets are picked out of the current children and then removed through the
        // accessor.
        for (GuiEventListener extra : CherishedWorlds.extraFavouritesWidgets(screen.children())) {
            widgets.elvifen$removeWidget(extra);
        }
    }

    @Unique
    private void elvifen$applyBottomRightButtons(boolean rerunLayout) {
        if (elvifen$normalizingFooter || !ElviFenConfigManager.useCreateWorldScreen()) return;
        CreateWorldScreen screen = (CreateWorldScreen) (Object) this;
        CreateWorldScreenAccessor accessor = (CreateWorldScreenAccessor) screen;
        // A footer height of 0 lets the content area use the bottom strip where the buttons are
        // placed.
        accessor.elvifen$getLayout().setFooterHeight(0);
        if (rerunLayout) {
            elvifen$normalizingFooter = true;
            // The flag is cleared in finally, so an exception cannot leave the layout locked.
            try {
                screen.repositionElements();
            } finally {
                elvifen$normalizingFooter = false;
            }
        }

        Button createButton = null;
        Button cancelButton = null;
        // Buttons are found by their current label, not by reference.
        for (GuiEventListener child : ((Screen) (Object) this).children()) {
            if (!(child instanceof Button button)) continue;
            String text = button.getMessage().getString();
            // This matches the localized "selectWorld.create" text, or the fallback text when the
            // key is missing. If either label differs, for example because another mod renamed it,
            // a button stays null.
            if (Component.translatableWithFallback("selectWorld.create", "Create New World").getString().equals(text)) createButton = button;
            else if (CommonComponents.GUI_CANCEL.getString().equals(text)) cancelButton = button;
        }
        // If either button is missing, neither one is moved.
        if (createButton == null || cancelButton == null) return;

        int buttonY = FooterFrame.buttonY(screen.height, BUTTON_HEIGHT);
        // Cancel is always the rightmost button. For example, width 854 with an edge inset of 10
        // gives 854-10-94 = 750.
        int cancelButtonX = screen.width - FooterFrame.edgeInset() - BUTTON_WIDTH;
        boolean vertical = ElviFenConfigManager.isVerticalActionButtons();
        // Side by side, Create sits one gap plus one width to the left: 750-8-94 = 648. Stacked,
        // it shares Cancel's x.
        int createButtonX = vertical
                ? cancelButtonX
                : cancelButtonX - BUTTON_GAP - BUTTON_WIDTH;
        // Stacked, Create sits above Cancel by the button height plus the gap, that is buttonY-38.
        int createButtonY = vertical
                ? buttonY - BUTTON_GAP - BUTTON_HEIGHT
                : buttonY;
        // Position and size are set on every call, so any size vanilla restores during
        // repositionElements is overwritten.
        createButton.setPosition(createButtonX, createButtonY);
        Widgets.size(createButton, BUTTON_WIDTH, BUTTON_HEIGHT);
        cancelButton.setPosition(cancelButtonX, buttonY);
        Widgets.size(cancelButton, BUTTON_WIDTH, BUTTON_HEIGHT);
    }
}
