/*
 * Stand-in for Minecraft's Font: measures text as 6 pixels a character (lines 9 high) and wraps it;
 * drawing does nothing.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Counts each character, formatting codes included, as 6 pixels, unlike Minecraft, which sums
     * glyph advances and skips formatting codes.
     */
    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth));
    }

    /** Wraps at spaces where it can, so that no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Wraps the plain string, so the lines lose the styles that Minecraft's split keeps.
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) lines.add(() -> line);
        return lines;
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth) {
        return wrap(text.getString(), maxWidth).stream().map(FormattedText::of).toList();
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) {
        return lineHeight * wrap(text.getString(), maxWidth).size();
    }

    private List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) cut = perLine;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(rest);
        }
        return lines;
    }
}
