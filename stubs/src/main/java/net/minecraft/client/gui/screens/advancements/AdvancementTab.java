/*
 * Stand-in for Minecraft's AdvancementTab: one tab of the advancements screen.
 */
package net.minecraft.client.gui.screens.advancements;

public class AdvancementTab {
}
