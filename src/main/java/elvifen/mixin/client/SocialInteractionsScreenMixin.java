/*
 * Restyles the social interactions screen when custom screens are enabled, and exposes its tab
 * buttons and current page through SocialScreenAccess. init adds a Done button if none exists and
 * then lays out the screen. The layout puts three equal tabs across the top, a search box and
 * player list in a centered column, the blocking hint at bottom-left and Done at bottom-right. The
 * layout is reapplied at the start of each custom render. That render draws the base screen, the
 * server label, then either the list or an empty-state message, and cancels vanilla rendering; the
 * background hook likewise uses the plain Screen background.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.FooterFrame;
import elvifen.util.SocialScreenAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.SocialInteractionsPlayerList;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SocialInteractionsScreen.class)
public abstract class SocialInteractionsScreenMixin extends Screen implements SocialScreenAccess {
    @Shadow
    private SocialInteractionsPlayerList socialInteractionsPlayerList;
    @Shadow
    private EditBox searchBox;
    @Shadow
    private Button allButton;
    @Shadow
    private Button hiddenButton;
    @Shadow
    private Button blockedButton;
    @Shadow
    private Button blockingHintButton;
    @Shadow
    private SocialInteractionsScreen.Page page;
    @Shadow
    private Component serverLabel;
    @Shadow
    @Final
    private static Component EMPTY_SEARCH;
    @Shadow
    @Final
    private static Component EMPTY_HIDDEN;
    @Shadow
    @Final
    private static Component EMPTY_BLOCKED;

    @Shadow
    protected abstract void updateServerLabel(Minecraft minecraft);

    protected SocialInteractionsScreenMixin(Component title) {
        super(title);
    }

    @Override
    public Button elvifen$socialTab(int index) {
        // Any index other than 0 or 1 returns blockedButton, so both 2 and out-of-range values map
        // to it.
        return index == 0 ? allButton : index == 1 ? hiddenButton : blockedButton;
    }

    @Override
    public int elvifen$socialPage() {
        // The result is the enum's declaration index, so it follows the order in which Page
        // declares its constants.
        return page.ordinal();
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$done(CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens()) return;
        // The match is on the button's message, so an existing Done button is never duplicated.
        // The 94x30 bounds match where elvifen$layout later puts it.
        if (children().stream().noneMatch(child ->
                child instanceof Button button && CommonComponents.GUI_DONE.equals(button.getMessage()))) {
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                    .bounds(width - FooterFrame.edgeInset() - 94, FooterFrame.buttonY(height, 30), 94, 30).build());
        }
        elvifen$layout();
    }

    @Unique
    private void elvifen$layout() {
        // The three tabs split the width minus 42: a 14px margin on each side and two 7px gaps.
        // For example, width 420 gives tabWidth 126 with tabs at x 14, 147 and 280, and the last
        // one ends at 406, leaving 14.
        int tabWidth = (width - 42) / 3;
        for (int i = 0; i < 3; ++i) {
            Button tab = elvifen$socialTab(i);
            tab.setPosition(14 + i * (tabWidth + 7), 0);
            Widgets.size(tab, tabWidth, 24);
        }

        int content = Math.min(450, width - 32);
        int left = (width - content) / 2;
        searchBox.setBordered(true);
        searchBox.visible = true;
        searchBox.setPosition(left, 53);
        Widgets.size(searchBox, content, 20);
        // The list ends 12px above the footer button row and starts at y 83, with its height
        // floored at 36. The same 83 and 36 are used in render to center the empty message.
        int listBottom = FooterFrame.buttonY(height, 30) - 12;
        Widgets.bounds((AbstractSelectionList) socialInteractionsPlayerList, content, Math.max(36, listBottom - 83), 83);
        Widgets.x((AbstractSelectionList) socialInteractionsPlayerList, left);
        // The hint button shows only on the Blocked page. Its width is capped at 200 and shrinks
        // with the screen, for example to 182 at width 300.
        blockingHintButton.visible = page == SocialInteractionsScreen.Page.BLOCKED;
        blockingHintButton.setPosition(FooterFrame.edgeInset(), FooterFrame.buttonY(height, 30));
        Widgets.size(blockingHintButton, Math.min(200, width - 118), 30);

        for (GuiEventListener child : children()) {
            // Every StringWidget child is hidden; the custom render draws only the server label as
            // text.
            if (child instanceof StringWidget title) title.visible = false;
            if (child instanceof Button button && CommonComponents.GUI_DONE.equals(button.getMessage())) {
                button.setPosition(width - FooterFrame.edgeInset() - 94, FooterFrame.buttonY(height, 30));
                Widgets.size(button, 94, 30);
            }
        }
    }

    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void elvifen$background(GuiGraphics g, int mx, int my, float delta, CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens()) return;
        // This calls Screen.renderBackground directly, bypassing this screen's own background
        // override.
        super.renderBackground(g, mx, my, delta);
        ci.cancel();
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elvifen$render(GuiGraphics g, int mx, int my, float delta, CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens()) return;

        elvifen$layout();
        super.render(g, mx, my, delta);
        // The server label is refreshed each frame before it is read; a null label means nothing
        // is drawn.
        updateServerLabel(minecraft);
        if (serverLabel != null) g.drawCenteredString(font, serverLabel, width / 2, 36, 0xFFFFFFFF);
        if (!socialInteractionsPlayerList.isEmpty()) {
            socialInteractionsPlayerList.render(g, mx, my, delta);
        } else {
            // A non-empty search wins first, then the Hidden page, then the Blocked page. An empty
            // list on any other page with no search text shows no message.
            Component empty = !searchBox.getValue().isEmpty() ? EMPTY_SEARCH
                    : page == SocialInteractionsScreen.Page.HIDDEN ? EMPTY_HIDDEN
                    : page == SocialInteractionsScreen.Page.BLOCKED ? EMPTY_BLOCKED : null;

            if (empty != null) {
                // The message is centered vertically in the list area. For example, a list height
                // of 200 gives y 83 + 100 = 183.
                g.drawCenteredString(font, empty, width / 2,
                        83 + Math.max(36, Widgets.height((AbstractSelectionList) socialInteractionsPlayerList)) / 2,
                        0xFFFFFFFF);
            }
        }
        ci.cancel();
    }
}
