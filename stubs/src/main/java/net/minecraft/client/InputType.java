/*
 * Stand-in for Minecraft's InputType: whether the player last used the mouse or the keyboard.
 */
package net.minecraft.client;

public enum InputType {
    NONE,
    MOUSE,
    KEYBOARD_ARROW,
    KEYBOARD_TAB;

    public boolean isKeyboard() {
        return this == KEYBOARD_ARROW || this == KEYBOARD_TAB;
    }

    public boolean isMouse() {
        return this == MOUSE;
    }
}
