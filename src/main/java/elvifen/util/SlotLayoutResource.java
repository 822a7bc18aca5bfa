/*
 * Reads slot layouts for inventory-style screens from JSON resources on the classpath and moves
 * slots to the positions they give. load returns null when the resource is missing or unreadable.
 * Callers therefore need to test the result and call Config.valid before placing anything, because
 * the place methods do not check for null positions or short lists. Slot coordinates are written
 * through the SlotAccessor mixin.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import elvifen.mixin.client.SlotAccessor;

import net.minecraft.world.inventory.Slot;

final class SlotLayoutResource {
    private static final Gson GSON = new Gson();

    private SlotLayoutResource() {
    }

    /**
     * Resolves path through the class loader, so it is a resource name without a leading slash. A
     * missing resource, an I/O error or a JSON parse error each give null, and the errors are
     * logged with the path. Gson also yields null for an empty file.
     */
    static <T> T load(String path, Class<T> type) {
        try (InputStream input = SlotLayoutResource.class.getClassLoader().getResourceAsStream(path)) {
            if (input == null) return null;
            try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, type);
            }
        } catch (IOException | JsonParseException error) {
            LogUtils.getLogger().warn("Unable to read slot layout {}", path, error);
            return null;
        }
    }

    static boolean valid(Position position) {
        return position != null && position.x != null && position.y != null;
    }

    /**
     * Needs at least count entries, each with both coordinates set. Extra entries are allowed, and
     * place only reads the first count.
     */
    static boolean valid(List<Position> positions, int count) {
        if (positions == null || positions.size() < count) return false;
        for (Position position : positions) if (!valid(position)) return false;
        return true;
    }

    static void place(Slot slot, int x, int y) {
        SlotAccessor accessor = (SlotAccessor) slot;
        accessor.elvifen$setX(x);
        accessor.elvifen$setY(y);
    }

    static void place(Slot slot, Position position) {
        place(slot, position.x, position.y);
    }

    /**
     * Moves count consecutive slots, starting at index start, to the first count positions. start
     * + count must not exceed the slot list's size.
     */
    static void place(List<Slot> slots, int start, List<Position> positions, int count) {
        for (int index = 0; index < count; index++) place(slots.get(start + index), positions.get(index));
    }

    /**
     * Fills four consecutive slots from start in the order helmet, chest, legs, boots.
     */
    static void placeArmor(List<Slot> slots, int start, Armor armor) {
        place(slots.get(start), armor.helmet);
        place(slots.get(start + 1), armor.chest);
        place(slots.get(start + 2), armor.legs);
        place(slots.get(start + 3), armor.boots);
    }

    /**
     * The SerializedName annotations map the snake_case JSON keys; every other field is matched by
     * its own name.
     */
    static final class Config {
        Armor armor;
        List<Position> crafting;
        @SerializedName("crafting_result") Position craftingResult;
        @SerializedName("main_inventory") List<Position> mainInventory;
        List<Position> hotbar;
        Position offhand;
        Position bin;
        Position arrow;
        Position flame;

        /**
         * Requires the crafting result, craftingWidth crafting positions, 27 main-inventory and 9
         * hotbar positions, all four armour positions and the offhand. bin, arrow and flame may be
         * absent, but each must have both coordinates when present.
         */
        boolean valid(int craftingWidth) {
            return SlotLayoutResource.valid(craftingResult) && SlotLayoutResource.valid(crafting, craftingWidth) && SlotLayoutResource.valid(mainInventory, 27)
                    && SlotLayoutResource.valid(hotbar, 9) && armor != null && armor.valid() && SlotLayoutResource.valid(offhand)
                    && (bin == null || SlotLayoutResource.valid(bin)) && (arrow == null || SlotLayoutResource.valid(arrow)) && (flame == null || SlotLayoutResource.valid(flame));
        }
    }

    static final class Armor {
        Position helmet;
        Position chest;
        Position legs;
        Position boots;

        boolean valid() {
            return SlotLayoutResource.valid(helmet) && SlotLayoutResource.valid(chest) && SlotLayoutResource.valid(legs) && SlotLayoutResource.valid(boots);
        }
    }

    /**
     * The coordinates are boxed Integers, so a coordinate missing from the JSON stays null and
     * fails valid rather than becoming 0.
     */
    static final class Position {
        Integer x;
        Integer y;
    }
}
