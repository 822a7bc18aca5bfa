/*
 * Stand-in for Minecraft's PlayerTeam: a team's colour and the prefix and suffix around its
 * members' names.
 */
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam {
    private final String name;
    /**
     * Starts as WHITE, so getFormattedName always styles names, while Minecraft's teams start as
     * RESET and leave that style off.
     */
    private ChatFormatting color = ChatFormatting.WHITE;
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }

    public void setPlayerPrefix(Component prefix) {
        this.prefix = prefix;
    }

    public void setPlayerSuffix(Component suffix) {
        this.suffix = suffix;
    }

    public MutableComponent getFormattedName(Component name) {
        return Component.empty().append(prefix).append(name).append(suffix).withStyle(color);
    }

    public static Component formatNameForTeam(PlayerTeam team, Component name) {
        return team == null ? name.copy() : team.getFormattedName(name);
    }
}
