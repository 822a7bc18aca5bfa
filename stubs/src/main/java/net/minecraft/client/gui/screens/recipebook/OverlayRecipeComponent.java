/*
 * Stand-in for Minecraft's OverlayRecipeComponent: the pop-up of a collection's alternative
 * recipes; hidden until shown.
 */
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class OverlayRecipeComponent implements Renderable, GuiEventListener {
    private boolean isVisible;
    private final java.util.List<net.minecraft.client.gui.components.AbstractWidget> recipeButtons = new java.util.ArrayList<>();
    private int x;
    private int y;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Draws nothing in this stub; Minecraft's overlay draws its recipe buttons when visible.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return false;
    }
}
