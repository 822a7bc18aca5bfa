/*
 * Stand-in for Minecraft's SpectatorPage: one page of the spectator menu, its items and selection.
 */
package net.minecraft.client.gui.spectator.categories;

public class SpectatorPage {
    private final java.util.List<net.minecraft.client.gui.spectator.SpectatorMenuItem> items;
    private final int selection;

    public SpectatorPage(java.util.List<net.minecraft.client.gui.spectator.SpectatorMenuItem> items, int selection) {
        this.items = items;
        this.selection = selection;
    }

    /** The item at a hotbar slot of the page, or null past the end. */
    public net.minecraft.client.gui.spectator.SpectatorMenuItem getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : null;
    }

    public int getSelectedSlot() {
        return selection;
    }
}
