/*
 * Restyles the advancements screen when AdvancementChrome is enabled: one Done button in the
 * footer, a 252×140 window centred on screen, and tabs shown six per page across the top. The
 * screen implements AdvancementChrome so each AdvancementTab can ask for its slot and x offset,
 * and both answers depend on the shared elvifen$page. renderInside draws the unselected tabs before
 * the window art. renderWindow then draws the selected tab and all icons on top. Left clicks on
 * the < and > areas above the window change the page.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.Map;

import elvifen.util.AdvancementArt;
import elvifen.util.AdvancementChrome;
import elvifen.util.FooterFrame;
import elvifen.util.UiTheme;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AdvancementsScreen.class)
public abstract class AdvancementsScreenMixin extends Screen implements AdvancementChrome {
    /**
     * The single Done button kept after init. It is reset on every init so a resize never reuses a
     * stale widget.
     */
    @Unique
    private Button elvifen$done;

    @Shadow
    @Final
    private Map<AdvancementHolder, AdvancementTab> tabs;

    @Shadow
    private AdvancementTab selectedTab;

    /**
     * Zero-based tab page. Page p shows tabs p*6 to p*6+5 in the map's iteration order.
     */
    @Unique
    private int elvifen$page;

    protected AdvancementsScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$addDone(CallbackInfo ci) {
        elvifen$done = null;
        if (!AdvancementChrome.enabled()) return;
        // Iterates over a copy because removeWidget changes children(). The first Done button
        // found is kept, and any later duplicates are removed.
        for (GuiEventListener child : new ArrayList<>(children())) {
            if (child instanceof Button button && CommonComponents.GUI_DONE.equals(button.getMessage())) {
                if (elvifen$done == null) elvifen$done = button;
                else removeWidget(button);
            }
        }
        // Builds a 94×30 Done button at the footer's right edge when init left none.
        if (elvifen$done == null) elvifen$done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(width - FooterFrame.edgeInset() - 94, FooterFrame.buttonY(height, 30), 94, 30).build());
        elvifen$positionDone();
    }

    @Unique
    private void elvifen$positionDone() {
        // Run before every render so the button follows the footer layout.
        if (elvifen$done != null && AdvancementChrome.enabled()) FooterFrame.positionButton(this, elvifen$done, true, 94);
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"))
    private void elvifen$footerBeforeRender(GuiGraphics g, int mx, int my, float delta, CallbackInfo ci) {
        elvifen$positionDone();
    }

    @Override
    public int elvifen$tabSlot(AdvancementTab tab) {
        // Position comes from the map's value order, which is the same order used for drawing and
        // paging. Example: on page 1 the eighth tab (index 7) gets slot 1. A tab not in the map
        // gives a negative index and so -1.
        int index = new ArrayList<>(tabs.values()).indexOf(tab) - elvifen$page * 6;
        return index >= 0 && index < 6 ? index : -1;
    }

    @Override
    public boolean elvifen$selected(AdvancementTab tab) {
        return tab == selectedTab;
    }

    @Override
    public int elvifen$tabX(AdvancementTab tab) {
        // Example: 8 tabs on page 1 leaves 2 visible, so rowWidth is 2*26 + 4 = 56. The row starts
        // at (252 - 56) / 2 = 98, which puts slot 1 at 128.
        int visible = Math.min(6, tabs.size() - elvifen$page * 6);
        int rowWidth = visible * 26 + Math.max(0, visible - 1) * 4;
        return (252 - rowWidth) / 2 + elvifen$tabSlot(tab) * 30;
    }

    @Unique
    private int elvifen$left() {
        return (width - 252) / 2;
    }

    @Unique
    private int elvifen$top() {
        return (height - 140) / 2;
    }

    @Inject(method = "onSelectedTabChanged", at = @At("TAIL"))
    private void elvifen$revealSelected(AdvancementHolder holder, CallbackInfo ci) {
        // Jumps to the page holding the newly selected tab. With no selection, indexOf gives -1,
        // and -1 / 6 truncates to page 0.
        int index = new ArrayList<>(tabs.values()).indexOf(selectedTab);
        elvifen$page = Math.max(0, index / 6);
    }

    @Inject(method = "renderInside", at = @At("HEAD"))
    private void elvifen$frame(GuiGraphics guiGraphics, int unusedMouseX, int unusedMouseY, int x, int y, CallbackInfo ci) {
        if (!AdvancementChrome.enabled()) return;
        // Puts Done at the footer's right-edge position before the frame is drawn.
        if (elvifen$done != null) elvifen$done.setPosition(width - FooterFrame.edgeInset() - 94, FooterFrame.buttonY(height, 30));
        // Clamps the page after tabs are removed. For example, 7 tabs allow only pages 0 and 1.
        elvifen$page = Math.min(elvifen$page, Math.max(0, (tabs.size() - 1) / 6));
        // A single tab gets no tab strip at all.
        if (tabs.size() > 1) {
            Minecraft minecraft = Minecraft.getInstance();
            int mx = (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
            int my = (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
            for (AdvancementTab tab : tabs.values()) if (tab != selectedTab) elvifen$drawTab(guiGraphics, tab, elvifen$left(), elvifen$top(), mx, my, false);
        }
        // The window art is drawn after the unselected tabs, so it overlaps them.
        AdvancementArt.window(guiGraphics, elvifen$left(), elvifen$top());
    }

    @Unique
    private void elvifen$drawTab(GuiGraphics g, AdvancementTab tab, int x, int y, int mx, int my, boolean selected) {
        tab.drawTab(g, x, y, selected);
    }

    @Inject(method = "renderWindow", at = @At("HEAD"), cancellable = true)
    private void elvifen$window(GuiGraphics guiGraphics, int mx, int my, CallbackInfo ci) {
        if (!AdvancementChrome.enabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        mx = (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
        my = (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
        int x = elvifen$left();
        int y = elvifen$top();
        elvifen$page = Math.min(elvifen$page, Math.max(0, (tabs.size() - 1) / 6));
        if (tabs.size() > 1) {
            for (AdvancementTab tab : tabs.values()) {
                if (tab == selectedTab) elvifen$drawTab(guiGraphics, tab, x, y, mx, my, true);
                // drawIcon is called for every tab, and AdvancementTabMixin skips tabs whose slot
                // is -1.
                tab.drawIcon(guiGraphics, x, y);
            }
            if (tabs.size() > 6) {
                // Each arrow switches to the dim colour when there is no earlier or later page.
                guiGraphics.drawString(Minecraft.getInstance().font, "<", x + 6, y - 17, elvifen$page > 0 ? 0xFFE0DCD7 : 0xFF77716A);
                guiGraphics.drawString(Minecraft.getInstance().font, ">", x + 240, y - 17, (elvifen$page + 1) * 6 < tabs.size() ? 0xFFE0DCD7 : 0xFF77716A);
            }
        }
        Font font = Minecraft.getInstance().font;
        Component title = selectedTab == null ? Component.translatable("gui.advancements") : selectedTab.getTitle();
        // The title is clipped to 234 units so it fits inside the 252-wide window after the 9-unit
        // left inset.
        guiGraphics.drawString(font, font.plainSubstrByWidth(title.getString(), 234), x + 9, y + 5, UiTheme.foreground(0xFFE0DCD7), false);
        // Cancelling skips vanilla window drawing completely.
        ci.cancel();
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$pageClick(double mx, double my, int button, CallbackInfoReturnable<Boolean> cir) {
        // Paging only handles left clicks with more than six tabs. Every other click falls through
        // to vanilla handling.
        if (!AdvancementChrome.enabled() || button != 0 || tabs.size() <= 6) return;
        int x = elvifen$left();
        int y = elvifen$top();
        // The arrow hit band is 24 units tall and ends 4 units above the window top.
        if (my < y - 28 || my >= y - 4) return;
        if (mx >= x && mx < x + 20) {
            elvifen$page = Math.max(0, elvifen$page - 1);
            cir.setReturnValue(true);
        } else if (mx >= x + 232 && mx < x + 252) {
            // Example: 13 tabs give a last page of 12 / 6 = 2.
            elvifen$page = Math.min((tabs.size() - 1) / 6, elvifen$page + 1);
            cir.setReturnValue(true);
        }
    }
}
