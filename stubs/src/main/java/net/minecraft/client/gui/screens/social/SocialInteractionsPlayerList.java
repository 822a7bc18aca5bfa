/*
 * Stand-in for Minecraft's SocialInteractionsPlayerList: the social interactions player list.
 */
package net.minecraft.client.gui.screens.social;

public class SocialInteractionsPlayerList {
}
