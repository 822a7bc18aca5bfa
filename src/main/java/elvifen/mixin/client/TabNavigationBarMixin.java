/*
 * Hooks arrangeElements to lift its width cap and, in modern mode, rearranges the widget children
 * after vanilla places them. On CustomSettingsScreen each tab takes its label width plus 20 and an
 * equal share of the spare width, laid out from the left margin. On other screens tab widths are
 * kept unless they overflow, in which case every tab gets an equal share, and the row is then
 * centred. In modern mode render is replaced: the header strip and the tabs are drawn between
 * FooterFrame.beginAboveText and endAboveText, and vanilla rendering is cancelled.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.List;

import elvifen.screen.CustomSettingsScreen;
import elvifen.util.FooterFrame;
import elvifen.util.WidgetSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Settings tabs. Raises the tab bar's width cap and, in modern mode, lays the tabs out in
 * one evenly spaced row and draws a header strip instead of the vanilla separators; see
 * {@link elvifen.util.WidgetSkin}.
 */
@Mixin(TabNavigationBar.class)
public class TabNavigationBarMixin {
    // Gap between tabs.
    @Unique private static final int elvifen$TAB_GAP = 7;

    // Margin from each screen edge to the tab row.
    @Unique private static final int elvifen$TAB_MARGIN = 14;

    /**
     * Raises the tab bar's maximum width.
     */
    @ModifyConstant(method = "arrangeElements", constant = @Constant(intValue = 400))
    private int elvifen$widerTabMax(int original) {
        // Every 400 literal in arrangeElements is replaced by 1000.
        return 1000;
    }

    /**
     * On the custom settings screen, sizes tabs to their labels and spreads the spare width
     * across them from the left margin. Elsewhere, shrinks the tabs evenly if they don't fit
     * one row, then centres the row. Modern mode only.
     */
    @Inject(method = "arrangeElements", at = @At("TAIL"))
    private void elvifen$spaceAndCentre(CallbackInfo ci) {
        if (!WidgetSkin.modernTabs()) return;

        List<AbstractWidget> tabs = new ArrayList<>();
        for (GuiEventListener child : elvifen$bar().children()) {
            if (child instanceof AbstractWidget w) {
                tabs.add(w);
            }
        }
        if (tabs.isEmpty()) return;

        int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        if (Minecraft.getInstance().screen instanceof CustomSettingsScreen) {
            Font font = Minecraft.getInstance().font;
            int size = tabs.size();
            int labelsWidth = tabs.stream()
                    .mapToInt(tab -> font.width(tab.getMessage()) + 20)
                    .sum();
            // With a 420 screen and labels 40, 50 and 60 wide, labelsWidth is 210 and extra is
            // (420 - 28 - 14 - 210) / 3 = 56. Tabs become 116, 126 and 136 wide and end at x 406.
            // When labels overflow, extra is 0 and the row runs past the right edge.
            int extra = Math.max(0, screenW - elvifen$TAB_MARGIN * 2 - elvifen$TAB_GAP * (size - 1)
                    - labelsWidth) / size;
            int x = elvifen$TAB_MARGIN;
            // Every tab is placed on the first tab's row.
            int y = tabs.get(0).getY();
            for (AbstractWidget tab : tabs) {
                int width = Math.max(1, font.width(tab.getMessage()) + 20 + extra);
                tab.setWidth(width);
                tab.setPosition(x, y);
                x += width + elvifen$TAB_GAP;
            }
            return;
        }

        // Total width taken by the gaps between tabs.
        int needed = elvifen$TAB_GAP * (tabs.size() - 1);
        int available = screenW - elvifen$TAB_MARGIN * 2 - needed;
        int total = 0;
        for (AbstractWidget tab : tabs) {
            total += tab.getWidth();
        }

        if (total > available) {
            // Too wide for one row: give every tab an equal share of the available width.
            int scaled = Math.max(1, available / tabs.size());
            for (AbstractWidget tab : tabs) {
                tab.setWidth(scaled);
            }
            total = scaled * tabs.size();
        }
        total += needed;
        // Only x is changed here, so tabs keep the y that vanilla gave them.
        int x = (screenW - total) / 2;
        for (AbstractWidget tab : tabs) {
            tab.setX(x);
            x += tab.getWidth() + elvifen$TAB_GAP;
        }
    }

    @Unique private ContainerEventHandler elvifen$bar() {
        // TabNavigationBar is a container event handler, so this cast gives access to its children
        // and rectangle.
        return (ContainerEventHandler) (Object) this;
    }

    /**
     * Draws the tab header strip across the full screen width at the bar's top.
     */
    @Unique
    private void elvifen$drawHeader(GuiGraphics guiGraphics) {
        // The strip starts at x 0 and spans the full scaled window width, whatever the bar's own
        // width.
        int top = elvifen$bar().getRectangle().top();
        WidgetSkin.drawTabHeader(guiGraphics, 0, top,
                Minecraft.getInstance().getWindow().getGuiScaledWidth());
    }

    // Draws the header and the tabs instead of the vanilla separators.
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"),
            cancellable = true)
    private void elvifen$headerInsteadOfSeparators(GuiGraphics guiGraphics,
                                                  int mouseX, int mouseY, float partialTick,
                                                  CallbackInfo ci) {
        if (!WidgetSkin.modernTabs()) return;

        // The header and the tabs both draw inside the begin and end bracket, so they layer
        // together.
        FooterFrame.beginAboveText(guiGraphics);
        elvifen$drawHeader(guiGraphics);
        for (GuiEventListener child : elvifen$bar().children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
        FooterFrame.endAboveText(guiGraphics);
        // Cancelling skips vanilla render, and with it the separators.
        ci.cancel();
    }
}
