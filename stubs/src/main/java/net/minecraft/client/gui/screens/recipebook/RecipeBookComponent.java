/*
 * Stand-in for Minecraft's RecipeBookComponent: the recipe book panel.
 */
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent implements net.minecraft.client.gui.components.Renderable, net.minecraft.client.gui.components.events.GuiEventListener, net.minecraft.client.gui.narration.NarratableEntry {
}
