/*
 * Stand-in for Minecraft's chat Style: the formats applied (underline, ...) and the click event.
 * A Style does not change; each with... gives a new one.
 */
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class), null);

    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;

    private Style(Set<ChatFormatting> formats, ClickEvent clickEvent) {
        this.formats = formats;
        this.clickEvent = clickEvent;
    }

    public Style applyFormat(ChatFormatting format) {
        Set<ChatFormatting> applied = EnumSet.copyOf(formats);
        applied.add(format);
        return new Style(applied, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(formats, event);
    }

    public boolean isUnderlined() {
        return formats.contains(ChatFormatting.UNDERLINE);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
