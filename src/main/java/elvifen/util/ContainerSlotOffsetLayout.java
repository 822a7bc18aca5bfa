/*
 * Moves a container menu's slots by JSON layouts that are read lazily, cached in static fields and
 * dropped by reload. applyToSlots picks a layout from the row count. When
 * ChestRowGeometry.isAuthored accepts the count and no composed copper stage applies, it uses the
 * shared 3-row or 6-row layout. Otherwise it tries a row-specific file cached in derivedLayouts,
 * and if that is absent or unusable it falls back to applyDerived. applyDerived builds a 9-column
 * grid for the container slots and takes the remaining slots from the absolute 3-row layout. Each
 * layout comes from a config-directory override when that parses and validates, and from the
 * bundled resource otherwise.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvifen.mixin.client.SlotAccessor;
import elvifen.platform.LoaderBridge;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Applies Elvifen's slot-alignment offsets to a container menu's slots.
 * <p>
 * Layouts are read from {@code config/elvifen/<name>} when such an override
 * exists and validates, otherwise from the bundled {@code assets/elvifen/<name>}.
 * A layout is either absolute ({@code absolute: true} plus a {@code slots} list
 * of {x,y} in slot order) or relative ({@code offsetX}/{@code offsetY} plus
 * per-slot deltas added to the current slot positions and the base offset).
 * {@code container_slot_offset.json} covers 3-row containers and
 * {@code double_container_slot_offset.json} covers 6-row double chests. Other
 * row counts use {@code container_slot_offset_9x<rows>.json} when present,
 * otherwise a derived grid layout.
 */
public final class ContainerSlotOffsetLayout
{
    /**
     * Parses only override files; bundled resources are read through SlotLayoutResource.load.
     */
    private static final Gson GSON = new Gson();
    public static final String SINGLE_NAME = "container_slot_offset.json";
    public static final String DOUBLE_NAME = "double_container_slot_offset.json";

    /**
     * Null means not loaded yet. A missing or invalid file still yields a cached Layout with
     * present false, so it is not looked up again until reload.
     */
    private static Layout single;
    private static Layout doubleChest;
    /**
     * Keyed by the name from layoutName. computeIfAbsent also stores non-present layouts, so a
     * missing row-specific file is only looked up once per reload.
     */
    private static final Map<String, Layout> derivedLayouts = new HashMap<>();

    private ContainerSlotOffsetLayout()
    {
    }

    /**
     * Places every slot of a 3-row container by the cached layout, with no base offset.
     */
    public static void applyToSlots(final AbstractContainerMenu menu)
    {
        applyToSlots(menu, 0, 0, 3);
    }

    /**
     * Places every slot of a 3-row container by the cached layout.
     */
    public static void applyToSlots(final AbstractContainerMenu menu,
        final int baseOffsetX, final int baseOffsetY)
    {
        applyToSlots(menu, baseOffsetX, baseOffsetY, 3);
    }

    /**
     * Example: rows 4 with isAuthored false gives container_slot_offset_9x4.json; if it is absent
     * or too short for the menu, a derived 9x4 grid is placed and the base offsets are not used.
     */
    public static void applyToSlots(final AbstractContainerMenu menu,
        final int baseOffsetX, final int baseOffsetY,
        final int rows)
    {
        if (menu == null)
        {
            return;
        }
        // A recorded copper stage sends every row count except 3 down this path, even authored
        // ones; rows 6 then resolves to the composed 6-row file.
        if (!ChestRowGeometry.isAuthored(rows) || CopperChestVariant.isComposed(rows))
        {
            // Try a row-specific layout file first; fall back to the derived grid.
            final String name = layoutName(rows);
            final Layout authored =
                derivedLayouts.computeIfAbsent(name, Layout::load);
            // applyOffsets returns false for an absolute layout with fewer entries than the menu
            // has slots, so such a file falls through to the derived grid.
            if (authored.present && applyOffsets(menu, authored, baseOffsetX, baseOffsetY))
            {
                return;
            }
            applyDerived(menu, rows);
            return;
        }
        // Every authored count other than 6 shares the 3-row layout.
        final boolean isDoubleChest = rows == 6;
        final Layout layout = layoutFor(isDoubleChest);
        // The boolean result is ignored here; an absent layout leaves every slot where it was.
        applyOffsets(menu, layout, baseOffsetX, baseOffsetY);
    }

    /** Applies an offset layout; false when absent or when an absolute layout has too few slots. */
    private static boolean applyOffsets(AbstractContainerMenu menu, Layout layout,
        int baseOffsetX, int baseOffsetY)
    {
        final int count = menu.slots.size();
        // An absolute layout shorter than the menu would leave the missing
        // slots at their old positions.
        if (!layout.present
            || (layout.absolute && layout.slotOffsetX.length < count))
        {
            return false;
        }
        // For a relative layout with fewer deltas than slots, the arrays of the cached layout are
        // padded with zeros, so the extra slots move by the base and layout offsets only. The
        // early return above makes this a no-op for absolute layouts.
        layout.ensureSlotSize(count);

        for (int i = 0; i < count; i++)
        {
            final Slot slot = menu.slots.get(i);
            final SlotAccessor accessor = (SlotAccessor) slot;
            if (layout.absolute)
            {
                // Absolute layouts set the slot position directly.
                accessor.elvifen$setX(layout.slotOffsetX[i]);
                accessor.elvifen$setY(layout.slotOffsetY[i]);
                continue;
            }
            // Example: base 2, offsetX 5 and slot delta -3 give dx 4, which moves a slot at x 8 to
            // 12. The move adds to the current position, so applying twice to the same menu shifts
            // the slots twice.
            final int dx = baseOffsetX + layout.offsetX + layout.slotOffsetX[i];
            final int dy = baseOffsetY + layout.offsetY + layout.slotOffsetY[i];
            accessor.elvifen$setX(accessor.elvifen$getX() + dx);
            accessor.elvifen$setY(accessor.elvifen$getY() + dy);
        }
        return true;
    }

    /** The layout resource name for a row count. */
    static String layoutName(int rows)
    {
        // Example: rows 4 gives container_slot_offset_9x4.json.
        if (rows == 3)
        {
            return SINGLE_NAME;
        }
        if (rows == 6)
        {
            // A composed 6-row variant has its own layout file.
            return CopperChestVariant.isComposed(rows) ? "container_slot_offset_9x6_composed.json" : DOUBLE_NAME;
        }
        return "container_slot_offset_9x" + rows + ".json";
    }

    private static void applyDerived(final AbstractContainerMenu menu, final int rows)
    {
        // Derived grids always use 9 columns.
        applyDerived(menu, 9, rows);
    }

    /**
     * Places a derived layout over a standard {@code cols x rows} container
     * menu. The container slots are laid out on a fixed grid; the slots after
     * them are copied from the absolute 3-row layout, shifted by the row
     * geometry.
     */
    public static void applyDerived(final AbstractContainerMenu menu,
        final int cols, final int rows)
    {
        // The long multiply keeps a large cols * rows from overflowing int and slipping past the
        // size check; a grid bigger than the menu leaves every slot unmoved.
        if (menu == null || cols <= 0 || rows <= 0
            || (long) cols * rows > menu.slots.size())
        {
            return;
        }
        final Layout base = layoutFor(false);
        final int containerSlots = cols * rows;
        final int count = menu.slots.size();
        // The trailing slots (count - containerSlots of them) are read from index 27 on in the
        // 3-row layout. Example: 4 rows and 72 slots give 36 trailing slots, so the layout needs
        // 63 entries.
        final int baseRequired = 27 + count - containerSlots;
        // Only an absolute 3-row layout that is long enough is used; otherwise nothing is moved at
        // all.
        if (!base.absolute || base.slotOffsetX.length < baseRequired)
        {
            return;
        }
        // Vertical adjustment from ChestRowGeometry, added only to the trailing slots' y.
        final int shift = ChestRowGeometry.shift(rows);
        // Source indices for the trailing slots start after the 27 container
        // slots of the 3-row layout.
        final int gridX = PanelGeometry.gridOriginX(cols);
        for (int i = 0; i < count; i++)
        {
            final SlotAccessor accessor = (SlotAccessor) menu.slots.get(i);
            if (i < containerSlots)
            {
                // Container slots are addressed in row-major index order
                // (index / cols is the row).
                accessor.elvifen$setX(gridX + 19 * (i % cols));
                accessor.elvifen$setY(36 + 18 * (i / cols));
            }
            else
            {
                // Example: with 36 container slots, slot 36 reads entry 27, the first
                // non-container entry of the 3-row layout.
                final int src = 27 + (i - containerSlots);
                accessor.elvifen$setX(base.slotOffsetX[src]);
                accessor.elvifen$setY(base.slotOffsetY[src] + shift);
            }
        }
    }

    /** Drops cached layouts so they are re-read from resources/config. */
    public static void reload()
    {
        // The next apply re-reads both the override and the bundled resource for every layout.
        single = null;
        doubleChest = null;
        derivedLayouts.clear();
    }

    private static Layout layoutFor(final boolean isDoubleChest)
    {
        if (isDoubleChest)
        {
            if (doubleChest == null)
            {
                doubleChest = Layout.load(DOUBLE_NAME);
            }
            return doubleChest;
        }
        if (single == null)
        {
            single = Layout.load(SINGLE_NAME);
        }
        return single;
    }

    /**
     * Parsed layout. present is false when no valid config was found. The slot arrays hold
     * absolute positions when absolute is set and per-slot deltas otherwise.
     */
    private static final class Layout
    {
        boolean present;
        boolean absolute;
        int offsetX;
        int offsetY;
        /**
         * Empty rather than null, so the length checks and ensureSlotSize work when a config has
         * no slots.
         */
        int[] slotOffsetX = new int[0];
        int[] slotOffsetY = new int[0];

        static Layout load(final String name)
        {
            final Layout layout = new Layout();
            final OffsetConfig config = loadConfig(name);
            if (config != null)
            {
                layout.present = true;
                layout.absolute = config.absolute;
                layout.offsetX = config.offsetX;
                layout.offsetY = config.offsetY;
                // A relative config without slots keeps the empty arrays, so only the base and
                // layout offsets apply.
                layout.loadSlotOffsets(config.slots);
            }
            return layout;
        }

        void loadSlotOffsets(final List<SlotLayoutResource.Position> slots)
        {
            if (slots == null || slots.isEmpty())
            {
                return;
            }
            final int size = slots.size();
            this.slotOffsetX = new int[size];
            this.slotOffsetY = new int[size];
            for (int i = 0; i < size; i++)
            {
                final SlotLayoutResource.Position offset = slots.get(i);
                this.slotOffsetX[i] = offset.x;
                this.slotOffsetY[i] = offset.y;
            }
        }

        /**
         * Pads with zeros and never shrinks.
         */
        void ensureSlotSize(final int count)
        {
            if (this.slotOffsetX.length >= count)
            {
                return;
            }
            this.slotOffsetX = resize(this.slotOffsetX, count);
            this.slotOffsetY = resize(this.slotOffsetY, count);
        }

        static int[] resize(final int[] src, final int size)
        {
            final int[] next = new int[size];
            // Copies up to the shorter length, so the new tail is zero.
            System.arraycopy(src, 0,
                next, 0, Math.min(src.length, size));
            return next;
        }
    }

    private static OffsetConfig loadConfig(final String name)
    {
        // The override lives under the loader's config directory, in a elvifen subfolder.
        final Path override = LoaderBridge.getInstance().getConfigDir()
            .resolve("elvifen").resolve(name);
        if (Files.exists(override))
        {
            try
            {
                final OffsetConfig config = GSON.fromJson(
                    Files.readString(override, StandardCharsets.UTF_8),
                    OffsetConfig.class);
                // An override that fails validation or can't be read or parsed only logs a
                // warning; the bundled resource is then used.
                if (valid(config))
                {
                    return config;
                }
                LogUtils.getLogger().warn("Invalid slot layout override {}", override);
            }
            catch (IOException | JsonParseException exception)
            {
                LogUtils.getLogger().warn("Unable to read slot layout override {}", override, exception);
            }
        }
        final String resourcePath = "assets/elvifen/" + name;
        final OffsetConfig config = SlotLayoutResource.load(
            resourcePath, OffsetConfig.class);
        // An invalid or missing bundled resource gives null, which load turns into a non-present
        // layout.
        return valid(config) ? config : null;
    }

    /**
     * Absolute configs need a non-empty slots list, and any slots list must pass
     * SlotLayoutResource.valid with 0 as its second argument.
     */
    private static boolean valid(final OffsetConfig config)
    {
        return config != null
            && (!config.absolute || (config.slots != null && !config.slots.isEmpty()))
            && (config.slots == null || SlotLayoutResource.valid(config.slots, 0));
    }

    /**
     * Gson target. Fields missing from the JSON stay false, 0 or null, so a file without absolute
     * is read as relative.
     */
    private static final class OffsetConfig
    {
        boolean absolute;
        int offsetX;
        int offsetY;

        List<SlotLayoutResource.Position> slots;
    }
}
