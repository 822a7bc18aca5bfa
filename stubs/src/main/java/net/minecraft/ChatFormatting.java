/*
 * Stand-in for Minecraft's ChatFormatting: the colours and text formats a style takes.
 */
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    DARK_RED(0xAA0000),
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    BOLD(null),
    ITALIC(null),
    UNDERLINE(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The text with every formatting code (section sign and one character) removed. */
    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
