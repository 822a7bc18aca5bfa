/*
 * Stand-in for Minecraft's LevelSummary: one world of the saves folder, as the world list shows it.
 */
package net.minecraft.world.level.storage;

public class LevelSummary implements Comparable<LevelSummary> {
    private final String levelId;
    private final String levelName;
    private final long lastPlayed;

    public LevelSummary(String levelId, String levelName, long lastPlayed) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.lastPlayed = lastPlayed;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    @Override
    public int compareTo(LevelSummary other) {
        int byTime = Long.compare(other.lastPlayed, lastPlayed);
        return byTime != 0 ? byTime : levelId.compareTo(other.levelId);
    }
}
