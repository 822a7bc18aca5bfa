/*
 * Stand-in for Minecraft's TabManager: shows one tab at a time. Switching removes the old tab's
 * widgets from the screen, adds the new tab's and lays them out in the tab area.
 */
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;

public class TabManager {
    private final Consumer<AbstractWidget> addWidget;
    private final Consumer<AbstractWidget> removeWidget;
    private Tab currentTab;
    private ScreenRectangle tabArea = ScreenRectangle.empty();

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
    }

    public void setTabArea(ScreenRectangle area) {
        tabArea = area;
        if (currentTab != null) currentTab.doLayout(area);
    }

    public void setCurrentTab(Tab tab, boolean playClickSound) {
        if (currentTab == tab) return;
        if (currentTab != null) currentTab.visitChildren(removeWidget);
        currentTab = tab;
        tab.visitChildren(addWidget);
        tab.doLayout(tabArea);
    }

    public Tab getCurrentTab() {
        return currentTab;
    }
}
