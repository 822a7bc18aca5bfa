/*
 * Stand-in for Minecraft's ClientLevel: the world the client shows, its sea level, the chunks it
 * has loaded, its light engine and level data.
 */
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientLevel extends Level {
    private final Set<Long> loadedChunks = new HashSet<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final ClientLevelData levelData = new ClientLevelData();
    private boolean disconnected;
    private final java.util.Deque<Runnable> lightUpdateQueue = new java.util.ArrayDeque<>();

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.contains(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL));
    }

    /** What the chunk packets do: the chunk at x, z is now loaded. */
    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL));
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return net.minecraft.core.RegistryAccess.EMPTY;
    }

    public int getSeaLevel() {
        return 63;
    }

    public Difficulty getDifficulty() {
        return levelData.getDifficulty();
    }

    public ClientLevelData getLevelData() {
        return levelData;
    }

    /** Leaving the world: the client stops showing it. */
    public void disconnect() {
        disconnected = true;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** Runs the light updates queued by chunk loads. */
    public void pollLightUpdates() {
        for (Runnable update; (update = lightUpdateQueue.poll()) != null; ) update.run();
    }

    public static class ClientLevelData {
        private Difficulty difficulty = Difficulty.NORMAL;
        private boolean difficultyLocked;

        public boolean isDifficultyLocked() {
            return difficultyLocked;
        }

        public void setDifficultyLocked(boolean locked) {
            difficultyLocked = locked;
        }

        public Difficulty getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(Difficulty difficulty) {
            this.difficulty = difficulty;
        }
    }
}
