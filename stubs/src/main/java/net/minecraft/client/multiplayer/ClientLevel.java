/*
 * Stand-in for Minecraft's ClientLevel: the world the client shows, its height range, sea level,
 * the chunks it has loaded and its light engine.
 */
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientLevel extends Level {
    private final Set<Long> loadedChunks = new HashSet<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.contains(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL));
    }

    /** What the chunk packets do: the chunk at x, z is now loaded. */
    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL));
    }

    public int getSeaLevel() {
        return 63;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public void pollLightUpdates() {
    }
}
