/*
 * Packed ARGB colour helper for the colours the enchanting entries draw with: opaque sets the
 * alpha byte to 0xFF and keeps the red, green and blue bytes as given.
 */
package elvifen.compat;

public final class ARGB {
    private ARGB() {
    }

    /** The colour with full alpha: 0x7F7F7F gives 0xFF7F7F7F; an alpha already set is replaced. */
    public static int opaque(int rgb) {
        return rgb | 0xFF000000;
    }
}
