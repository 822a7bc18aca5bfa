/*
 * Stand-in for Minecraft's WidgetTooltipHolder: the tooltip a widget shows.
 */
package net.minecraft.client.gui.components;

public class WidgetTooltipHolder {
    private Tooltip tooltip;

    public void set(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip get() {
        return tooltip;
    }
}
