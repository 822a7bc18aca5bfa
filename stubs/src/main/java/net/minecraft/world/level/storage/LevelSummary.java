/*
 * Stand-in for Minecraft's LevelSummary: one world of the saves folder as the world list shows it,
 * read from its level.dat: id, name, last played, game mode, hardcore, version and icon.
 */
package net.minecraft.world.level.storage;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.GameType;

public class LevelSummary implements Comparable<LevelSummary> {
    private final String levelId;
    private final String levelName;
    private final long lastPlayed;
    private final GameType gameMode;
    private final boolean hardcore;
    private final String versionName;
    private final Path icon;
    private final boolean locked;

    public LevelSummary(String levelId, String levelName, long lastPlayed, GameType gameMode, boolean hardcore, String versionName, Path icon, boolean locked) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.lastPlayed = lastPlayed;
        this.gameMode = gameMode;
        this.hardcore = hardcore;
        this.versionName = versionName;
        this.icon = icon;
        this.locked = locked;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName.isEmpty() ? levelId : levelName;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public MutableComponent getWorldVersionName() {
        return versionName.isEmpty() ? Component.translatable("selectWorld.versionUnknown") : Component.literal(versionName);
    }

    public Path getIcon() {
        return icon;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * In this stub only a lock disables a world, while Minecraft also disables worlds that need
     * manual conversion or are incompatible.
     */
    public boolean isDisabled() {
        return locked;
    }

    public boolean requiresManualConversion() {
        return false;
    }

    /** Worlds saved by an older game ask for a backup before they are opened. */
    public BackupStatus backupStatus() {
        // In this stub any saved version name other than the running one gives UPGRADE_TO_SNAPSHOT
        // and none gives DOWNGRADE, while Minecraft compares data versions.
        return versionName.isEmpty() || versionName.equals(net.minecraft.SharedConstants.getCurrentVersion().getName()) ? BackupStatus.NONE : BackupStatus.UPGRADE_TO_SNAPSHOT;
    }

    public boolean primaryActionActive() {
        return !isDisabled();
    }

    public Component primaryActionMessage() {
        return Component.translatable("selectWorld.select");
    }

    public boolean canEdit() {
        return !isDisabled();
    }

    public boolean canRecreate() {
        return !isDisabled();
    }

    public boolean canDelete() {
        return !isDisabled();
    }

    public enum BackupStatus {
        NONE(false),
        DOWNGRADE(true),
        UPGRADE_TO_SNAPSHOT(true);

        private final boolean shouldBackup;

        BackupStatus(boolean shouldBackup) {
            this.shouldBackup = shouldBackup;
        }

        public boolean shouldBackup() {
            return shouldBackup;
        }
    }

    @Override
    public int compareTo(LevelSummary other) {
        int byTime = Long.compare(other.lastPlayed, lastPlayed);
        return byTime != 0 ? byTime : levelId.compareTo(other.levelId);
    }
}
