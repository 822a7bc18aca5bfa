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

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
