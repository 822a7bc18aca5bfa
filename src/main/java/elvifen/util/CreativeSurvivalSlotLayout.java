/*
 * Positions creative-inventory slots from a JSON list of x/y pairs that is parsed once and then
 * reused. applyToSlots writes those pairs onto slots by index through SlotAccessor. getSlotPos and
 * getDestroySlotPos return single pairs as two-element arrays, the latter always from the final
 * list entry. All three share loadConfig, so a missing or unreadable resource turns every call
 * into a no-op or a null result.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import elvifen.mixin.client.SlotAccessor;

import net.minecraft.world.inventory.Slot;

/**
 * Custom layout for creative inventory in survival mode, read from a JSON
 * resource. The last configured position belongs to the destroy slot.
 */
public final class CreativeSurvivalSlotLayout {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_PATH = "assets/elvifen/creative_survival_slots.json";
    /**
     * Set only after a successful parse. A missing resource or a parse failure leaves it null, so
     * the next call reads the resource again.
     */
    private static SlotLayoutConfig cachedConfig;

    private CreativeSurvivalSlotLayout() {
    }

    public static void applyToSlots(List<Slot> slots) {
        if (slots == null || slots.isEmpty()) {
            return;
        }

        SlotLayoutConfig config = loadConfig();
        if (config == null || config.slots == null || config.slots.isEmpty()) {
            return;
        }

        int configCount = config.slots.size();
        // Entries are applied by index up to the smallest of the slot count, 46 and the list size;
        // when the list is longer than the slot list, every slot is positioned instead. Example:
        // 47 entries and 50 slots give 46, leaving entry 46 for the destroy slot; 47 entries and
        // 46 slots also give 46.
        int applyCount = Math.min(slots.size(), Math.min(46, configCount));
        if (configCount > slots.size()) {
            applyCount = Math.min(slots.size(), configCount - 1);
        }
        for (int i = 0; i < applyCount; i++) {
            SlotPos slotPos = config.slots.get(i);
            // A null entry (a JSON null) leaves that slot where it is.
            if (slotPos == null) {
                continue;
            }
            Slot slot = slots.get(i);
            SlotAccessor accessor = (SlotAccessor) slot;
            accessor.elvifen$setX(slotPos.x);
            accessor.elvifen$setY(slotPos.y);
        }
    }

    public static int[] getSlotPos(int index) {
        SlotLayoutConfig config = loadConfig();
        // Negative or too-large indices and null entries both yield null rather than throwing.
        if (config == null || config.slots == null || index < 0 || index >= config.slots.size()) {
            return null;
        }
        SlotPos slotPos = config.slots.get(index);
        return slotPos == null ? null : new int[]{slotPos.x, slotPos.y};
    }

    public static int[] getDestroySlotPos() {
        SlotLayoutConfig config = loadConfig();
        if (config == null || config.slots == null || config.slots.isEmpty()) {
            return null;
        }
        SlotPos slotPos = config.slots.get(config.slots.size() - 1);
        return slotPos == null ? null : new int[]{slotPos.x, slotPos.y};
    }

    private static SlotLayoutConfig loadConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        try (InputStream stream = CreativeSurvivalSlotLayout.class.getClassLoader()
                .getResourceAsStream(CONFIG_PATH)) {
            if (stream == null) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                cachedConfig = GSON.fromJson(reader, SlotLayoutConfig.class);
                return cachedConfig;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static final class SlotLayoutConfig {
        List<SlotPos> slots;
    }

    private static final class SlotPos {
        int x;
        int y;
    }
}
