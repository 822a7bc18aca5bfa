/*
 * Stand-in for Minecraft's PlayerEntry: one player of the social interactions list, with its
 * background colours.
 */
package net.minecraft.client.gui.screens.social;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class PlayerEntry extends ContainerObjectSelectionList.Entry<PlayerEntry> {
    public static final int BG_FILL = 0xFF4A4A4A;
    public static final int BG_FILL_REMOVED = 0xFF242424;
    private final String playerName;

    public PlayerEntry(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    @Override
    public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        // Always BG_FILL, with no head, name or buttons; Minecraft's entry fills with
        // BG_FILL_REMOVED for removed players.
        graphics.fill(left, top, left + width, top + height, BG_FILL);
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return List.of();
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
        return List.of();
    }
}
