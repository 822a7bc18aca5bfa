/*
 * Stand-in for Minecraft's AdvancementTab: one tab of the advancements screen, its title and
 * icon; drawing does nothing.
 */
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class AdvancementTab {
    private final Component title;

    public AdvancementTab(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public void drawTab(GuiGraphics graphics, int offsetX, int offsetY, boolean isSelected) {
    }

    public void drawIcon(GuiGraphics graphics, int offsetX, int offsetY) {
    }
}
