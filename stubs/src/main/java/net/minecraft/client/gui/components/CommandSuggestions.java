/*
 * Stand-in for Minecraft's CommandSuggestions: the command completion list of a command field.
 */
package net.minecraft.client.gui.components;

public class CommandSuggestions {
}
