/*
 * Stand-in for Minecraft's MouseHandler: the cursor position in window pixels and the grab state.
 */
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;
    private boolean isLeftPressed;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** What the window's cursor callback records. */
    public void setPosition(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public boolean isLeftPressed() {
        return isLeftPressed;
    }

    /** What the window's button callback records for the left button. */
    public void setLeftPressed(boolean pressed) {
        isLeftPressed = pressed;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
