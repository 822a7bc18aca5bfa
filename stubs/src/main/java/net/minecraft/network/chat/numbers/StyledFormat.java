/*
 * Stand-in for Minecraft's StyledFormat: a score written as its number in a style; the sidebar's
 * default is red.
 */
package net.minecraft.network.chat.numbers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public record StyledFormat(Style style) implements NumberFormat {
    public static final StyledFormat SIDEBAR_DEFAULT = new StyledFormat(Style.EMPTY.withColor(ChatFormatting.RED));

    @Override
    public MutableComponent format(int value) {
        return Component.literal(Integer.toString(value)).setStyle(style);
    }
}
