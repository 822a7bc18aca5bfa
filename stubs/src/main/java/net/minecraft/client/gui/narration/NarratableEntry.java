/*
 * Stand-in for Minecraft's NarratableEntry: an element the narrator can read.
 */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    default NarrationPriority narrationPriority() {
        return NarrationPriority.NONE;
    }

    default void updateNarration(NarrationElementOutput output) {
    }

    default boolean isActive() {
        return true;
    }

    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED
    }
}
