/*
 * Placement of the three enchanting-table entries on the custom panel. Entry i is drawn at
 * (60, 14 + 19 i) from the panel origin plus its offset here, 108 x 19 unless an override below is
 * positive. The entries keep the table screen's own spots and size, so every offset is 0 and
 * neither size is overridden.
 */
package elvifen.util;

public final class EnchantmentEntryLayout {

    private EnchantmentEntryLayout() {
    }

    /** Zero or less: the default width of 108. */
    public static int getWidthOverride() {
        return 0;
    }

    /** Zero or less: the default height of 19. */
    public static int getHeightOverride() {
        return 0;
    }

    public static int getOffsetX(int entry) {
        return 0;
    }

    public static int getOffsetY(int entry) {
        return 0;
    }
}
