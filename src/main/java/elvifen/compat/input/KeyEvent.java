/*
 * One key press as a value: the GLFW key code, the scan code and the modifier bits. The shift,
 * control and escape questions are read from those numbers, so a handler can pass the event on
 * and test it without asking GLFW again.
 */
package elvifen.compat.input;

import org.lwjgl.glfw.GLFW;

/** A key press with its key, scancode and modifiers. */
public record KeyEvent(int key, int scancode, int modifiers) {

    /** Whether shift was held, from the modifier bits. */
    public boolean hasShiftDown() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    /** Whether control was held, from the modifier bits. */
    public boolean hasControlDown() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    /** Whether the key is Escape (GLFW key 256). */
    public boolean isEscape() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
