/*
 * Stand-in for Minecraft's CommandSuggestions: the completions of a command field; none are
 * offered here and drawing does nothing.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public class CommandSuggestions {
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
