/*
 * Stand-in for Minecraft's StoringChunkProgressListener: the status of each chunk around the spawn
 * and how many are ready.
 */
package net.minecraft.server.level.progress;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.chunk.status.ChunkStatus;

public class StoringChunkProgressListener {
    private final int radius;
    private final Map<Long, ChunkStatus> statuses = new HashMap<>();
    private int count;

    public StoringChunkProgressListener(int radius) {
        this.radius = radius;
    }

    /** A chunk at x, z of the square (0 to diameter - 1) reached a status. */
    public void onStatusChange(int x, int z, ChunkStatus status) {
        if (statuses.put(((long) x << 32) | (z & 0xFFFFFFFFL), status) != ChunkStatus.FULL && status == ChunkStatus.FULL) count++;
    }

    public ChunkStatus getStatus(int x, int z) {
        return statuses.get(((long) x << 32) | (z & 0xFFFFFFFFL));
    }

    public int getProgress() {
        int diameter = getDiameter();
        return Math.floorDiv(count * 100, diameter * diameter);
    }

    public int getDiameter() {
        return radius * 2 + 1;
    }
}
