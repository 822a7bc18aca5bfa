/*
 * Stand-in for Minecraft's Toast: a note that slides in at the top right.
 */
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    enum Visibility {
        SHOW,
        HIDE
    }
}
