/*
 * Stand-in for NeoForge's CreativeTabsScreenPage: one page of creative tabs, five on top and five
 * at the bottom.
 */
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.world.item.CreativeModeTab;

public class CreativeTabsScreenPage {
    private final List<CreativeModeTab> tabs;

    public CreativeTabsScreenPage(List<CreativeModeTab> tabs) {
        this.tabs = List.copyOf(tabs);
    }

    public List<CreativeModeTab> getVisibleTabs() {
        return tabs;
    }

    public boolean isTop(CreativeModeTab tab) {
        return tabs.indexOf(tab) < 5;
    }

    public int getColumn(CreativeModeTab tab) {
        return tabs.indexOf(tab) % 5;
    }
}
