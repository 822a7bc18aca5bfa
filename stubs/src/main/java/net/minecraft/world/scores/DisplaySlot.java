/*
 * Stand-in for Minecraft's DisplaySlot: where an objective is shown; each team colour has a
 * sidebar of its own.
 */
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public enum DisplaySlot {
    LIST,
    SIDEBAR,
    BELOW_NAME,
    SIDEBAR_TEAM_GRAY,
    SIDEBAR_TEAM_RED,
    SIDEBAR_TEAM_YELLOW,
    SIDEBAR_TEAM_WHITE;

    public static DisplaySlot teamColorToSlot(ChatFormatting color) {
        return switch (color) {
            case GRAY -> SIDEBAR_TEAM_GRAY;
            case RED -> SIDEBAR_TEAM_RED;
            case YELLOW -> SIDEBAR_TEAM_YELLOW;
            case WHITE -> SIDEBAR_TEAM_WHITE;
            default -> null;
        };
    }
}
