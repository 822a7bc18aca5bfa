/*
 * Stand-in for Minecraft's TabNavigationBar: a row of tab buttons across the top of a screen,
 * each at most 130 wide, centred; selecting one switches the tab manager to it.
 */
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;

public class TabNavigationBar extends AbstractContainerWidget {
    private final TabManager tabManager;
    private final List<Tab> tabs;
    private final List<TabButton> tabButtons = new ArrayList<>();

    private TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        super(0, 0, width, 24, CommonComponents.EMPTY);
        this.tabManager = tabManager;
        this.tabs = List.copyOf(tabs);
        for (Tab tab : tabs) tabButtons.add(new TabButton(tabManager, tab, 0, 24));
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return tabButtons;
    }

    public void selectTab(int index, boolean playClickSound) {
        tabManager.setCurrentTab(tabs.get(index), playClickSound);
    }

    public void arrangeElements() {
        int buttonWidth = Math.min(400, width) - 28;
        int each = tabButtons.isEmpty() ? 0 : Math.min(130, buttonWidth / tabButtons.size());
        int x = (width - each * tabButtons.size()) / 2;
        for (TabButton button : tabButtons) {
            button.setWidth(each);
            button.setPosition(x, getY());
            x += each;
        }
    }

    /**
     * Only the buttons are drawn here; Minecraft also draws the bar's background and header
     * separator.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (TabButton button : tabButtons) button.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Narrates nothing, whereas Minecraft narrates the selected tab and its position among the
     * tabs.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public static class Builder {
        private final int width;
        private final TabManager tabManager;
        private final List<Tab> tabs = new ArrayList<>();

        Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... added) {
            tabs.addAll(List.of(added));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(width, tabManager, tabs);
        }
    }
}
