/*
 * Whether the extra equipment, offhand and bin slots of workstation menus are in use. Each
 * container screen records on init whether its custom layout is on; the extra slots read it to
 * decide whether they are active. The integrated server's menus read it from their own thread, so
 * the flag is volatile. Off until a screen records otherwise.
 */
package elvifen.util;

/** The on/off state of the extra menu slots. */
public final class ExtraSlotState {
    private static volatile boolean enabled;

    private ExtraSlotState() {
    }

    public static void set(boolean value) {
        enabled = value;
    }

    public static boolean enabled() {
        return enabled;
    }
}
