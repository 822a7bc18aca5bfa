/*
 * Stand-in for Minecraft's Tooltip: the text shown over a hovered widget.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public Component message() {
        return message;
    }

    /** The tooltip's text wrapped to the width tooltips take (170). */
    public java.util.List<net.minecraft.util.FormattedCharSequence> toCharSequence(net.minecraft.client.Minecraft minecraft) {
        return minecraft.font.split(message, 170);
    }
}
