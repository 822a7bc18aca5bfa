/*
 * Stand-in for Minecraft's SubtitleOverlay: the subtitles in the corner.
 */
package net.minecraft.client.gui.components;

public class SubtitleOverlay {
}
