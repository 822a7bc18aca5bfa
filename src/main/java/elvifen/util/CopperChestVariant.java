/*
 * Holds one process-wide copper chest stage string in a volatile field, set by record and cleared
 * by recordFrom; isComposed is true only while a stage is set and rows is not 3, which steers
 * ContainerSlotOffsetLayout to the composed or row-specific layouts.
 */
package elvifen.util;

import net.minecraft.world.level.block.Block;

/**
 * Remembers the last recorded copper chest stage; {@code null} means unknown.
 */
public final class CopperChestVariant
{
    private static volatile String current;

    private CopperChestVariant()
    {
    }

    /**
     * Clears the recorded stage for the given block.
     */
    public static void recordFrom(final Block block)
    {
        // The block is not read; every call clears the stage.
        current = null;
    }

    /**
     * True when a stage is recorded and the row count is not 3.
     */
    public static boolean isComposed(final int rows)
    {
        return current != null && rows != 3;
    }

    public static void record(final String stage)
    {
        current = stage;
    }

    /** The recorded stage, or {@code null} if unknown. */
    public static String current()
    {
        return current;
    }
}
