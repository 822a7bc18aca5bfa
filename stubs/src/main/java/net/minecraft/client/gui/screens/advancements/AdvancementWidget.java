/*
 * Stand-in for Minecraft's AdvancementWidget: one advancement on a tab.
 */
package net.minecraft.client.gui.screens.advancements;

public class AdvancementWidget {
}
