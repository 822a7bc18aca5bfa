/*
 * Stand-in for Minecraft's ShareToLanScreen: the Open to LAN screen.
 */
package net.minecraft.client.gui.screens;

public class ShareToLanScreen extends Screen {
}
