/*
 * Stand-in for Minecraft's ChatComponent: the chat messages above the hotbar.
 */
package net.minecraft.client.gui.components;

public class ChatComponent {
}
