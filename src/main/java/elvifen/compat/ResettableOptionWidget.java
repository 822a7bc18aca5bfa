/*
 * An option control that can put its option back to the default value. The switch and drop-down
 * bound to vanilla options implement it, each resetting its own option.
 */
package elvifen.compat;

/** A widget whose option can be reset to its default. */
public interface ResettableOptionWidget {
    void resetValue();
}
