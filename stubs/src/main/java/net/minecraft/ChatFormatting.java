/*
 * Stand-in for Minecraft's ChatFormatting: the formats this code applies to chat text.
 */
package net.minecraft;

public enum ChatFormatting {
    UNDERLINE
}
