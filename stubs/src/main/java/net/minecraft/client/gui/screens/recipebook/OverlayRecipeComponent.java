/*
 * Stand-in for Minecraft's OverlayRecipeComponent: the pop-up of alternative recipes.
 */
package net.minecraft.client.gui.screens.recipebook;

public class OverlayRecipeComponent implements net.minecraft.client.gui.components.Renderable, net.minecraft.client.gui.components.events.GuiEventListener {
}
