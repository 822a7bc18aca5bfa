/*
 * Stand-in for Minecraft's Gui: the in-game HUD: hotbar, effects, chat, sidebar.
 */
package net.minecraft.client.gui;

public class Gui {
}
