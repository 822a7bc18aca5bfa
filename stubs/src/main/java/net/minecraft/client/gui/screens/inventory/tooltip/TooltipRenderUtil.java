/*
 * Stand-in for Minecraft's TooltipRenderUtil: draws a tooltip's background; drawing does nothing.
 */
package net.minecraft.client.gui.screens.inventory.tooltip;

public class TooltipRenderUtil {
}
