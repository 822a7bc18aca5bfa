/*
 * Stand-in for Minecraft's SpectatorPage: one page of the spectator menu.
 */
package net.minecraft.client.gui.spectator;

public class SpectatorPage {
    private final int selection;

    public SpectatorPage(int selection) {
        this.selection = selection;
    }

    public int getSelectedSlot() {
        return selection;
    }
}
