/*
 * Stand-in for Minecraft's GameRules: the rules of a world by name, each a boolean or an integer
 * with its default, in categories. copy() gives an independent set.
 */
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private static final Map<String, Object> DEFAULTS = new LinkedHashMap<>();
    private static final Map<String, Category> CATEGORIES = new LinkedHashMap<>();
    private final Map<String, Object> values = new LinkedHashMap<>(DEFAULTS);

    static {
        // This stub defines only these eight rules, where Minecraft registers many more, so any
        // other name is unknown here.
        rule("doDaylightCycle", Category.UPDATES, true);
        rule("randomTickSpeed", Category.UPDATES, 3);
        rule("keepInventory", Category.PLAYER, false);
        rule("naturalRegeneration", Category.PLAYER, true);
        rule("doMobSpawning", Category.SPAWNING, true);
        rule("mobGriefing", Category.MOBS, true);
        rule("doTileDrops", Category.DROPS, true);
        rule("announceAdvancements", Category.CHAT, true);
    }

    private static void rule(String name, Category category, Object value) {
        DEFAULTS.put(name, value);
        CATEGORIES.put(name, category);
    }

    public GameRules copy() {
        GameRules copy = new GameRules();
        copy.values.putAll(values);
        return copy;
    }

    public Map<String, Object> values() {
        return values;
    }

    public static Category category(String rule) {
        return CATEGORIES.get(rule);
    }

    /**
     * An unknown name gives false here, and getInt gives 0, where Minecraft looks rules up by
     * typed keys rather than by name.
     */
    public boolean getBoolean(String rule) {
        return Boolean.TRUE.equals(values.get(rule));
    }

    public int getInt(String rule) {
        return values.get(rule) instanceof Integer value ? value : 0;
    }

    public void set(String rule, Object value) {
        if (!values.containsKey(rule) || values.get(rule).getClass() != value.getClass()) throw new IllegalArgumentException(rule);
        values.put(rule, value);
    }

    public enum Category {
        PLAYER("gamerule.category.player"),
        MOBS("gamerule.category.mobs"),
        SPAWNING("gamerule.category.spawning"),
        DROPS("gamerule.category.drops"),
        UPDATES("gamerule.category.updates"),
        CHAT("gamerule.category.chat"),
        MISC("gamerule.category.misc");

        private final String descriptionId;

        Category(String descriptionId) {
            this.descriptionId = descriptionId;
        }

        public String getDescriptionId() {
            return descriptionId;
        }
    }
}
