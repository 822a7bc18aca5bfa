/*
 * Stand-in for Minecraft's NarrationElementOutput: where narration text goes.
 */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);

    enum NarratedElementType {
        TITLE,
        POSITION,
        HINT,
        USAGE
    }
}
