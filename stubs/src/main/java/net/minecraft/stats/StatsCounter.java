/*
 * Stand-in for Minecraft's StatsCounter: the player's statistics by name.
 */
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<String, Integer> stats = new HashMap<>();

    public int getValue(String stat) {
        return stats.getOrDefault(stat, 0);
    }

    public void setValue(String stat, int value) {
        stats.put(stat, value);
    }
}
