/*
 * Keeps one static slot for a hovered key: hovering overwrites it, and take returns the key once
 * and then clears it.
 */
package zalvavik;

/**
 * Holds the key of the most recently hovered element until it is taken once.
 */
public final class HoverState {
    private static String pending;

    private HoverState() {
    }

    public static void hovering(String key) {
        pending = key;
    }

    public static String take() {
        String key = pending;
        pending = null;
        return key;
    }
}
