/*
 * One mouse click, press, release or drag as a value: the pointer position and the button number.
 * buttonInfo returns the button again, so a copy with moved coordinates can be built from it.
 */
package elvifen.compat.input;

/** A mouse button event at x, y. */
public record MouseButtonEvent(double x, double y, int button) {

    /** The button of this event, in the form the constructor takes. */
    public int buttonInfo() {
        return button;
    }
}
