/*
 * Stand-in for Minecraft's MultiLineLabel: text wrapped to a width, at most so many lines.
 */
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public interface MultiLineLabel {
    List<FormattedCharSequence> lines();

    default int getLineCount() {
        return lines().size();
    }

    /**
     * Draws nothing in this stub, whereas Minecraft's draws each line.
     */
    default void renderLeftAligned(GuiGraphics graphics, int x, int y, int lineHeight, int color) {
    }

    static MultiLineLabel create(Font font, int maxWidth, int maxLines, Component... texts) {
        List<FormattedCharSequence> lines = new java.util.ArrayList<>();
        for (Component text : texts) lines.addAll(font.split(text, maxWidth));
        List<FormattedCharSequence> kept = List.copyOf(lines.subList(0, Math.min(maxLines, lines.size())));
        return () -> kept;
    }
}
