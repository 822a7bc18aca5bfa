/*
 * Stand-in for Minecraft's FormattedCharSequence: text laid out for drawing, kept as its characters.
 */
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();

    static FormattedCharSequence forward(String text, net.minecraft.network.chat.Style style) {
        return () -> text;
    }
}
