/*
 * Stand-in for Minecraft's LevelStorageSource: the saves folder. Each sub-folder holding a
 * level.dat is a world; its summary is read from that file (gzipped NBT, under "Data").
 */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.GameType;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public LevelCandidates findLevelCandidates() {
        List<Path> found = new ArrayList<>();
        if (Files.isDirectory(baseDir)) {
            try (Stream<Path> folders = Files.list(baseDir)) {
                folders.filter(folder -> Files.isRegularFile(folder.resolve("level.dat"))).sorted().forEach(found::add);
            } catch (IOException error) {
                // Minecraft throws its own LevelStorageException here rather than an
                // IllegalStateException.
                throw new IllegalStateException(error);
            }
        }
        return new LevelCandidates(found);
    }

    /** Reads the summaries at once; the future comes back complete. */
    public CompletableFuture<List<LevelSummary>> loadLevelSummaries(LevelCandidates candidates) {
        List<LevelSummary> summaries = new ArrayList<>();
        for (Path folder : candidates.levels()) {
            try {
                summaries.add(readSummary(folder));
            } catch (IOException error) {
                // a world whose level.dat can't be read is left out, as the game does
            }
        }
        summaries.sort(Comparator.naturalOrder());
        return CompletableFuture.completedFuture(summaries);
    }

    private static LevelSummary readSummary(Path folder) throws IOException {
        CompoundTag data = NbtIo.readCompressed(folder.resolve("level.dat")).getCompound("Data");
        Path icon = folder.resolve("icon.png");
        // This stub counts a world as locked when a session.lock.held file exists, while Minecraft
        // tests whether the folder's session.lock is held.
        return new LevelSummary(folder.getFileName().toString(), data.getString("LevelName"), data.getLong("LastPlayed"),
                GameType.byId(data.getInt("GameType")), data.getBoolean("hardcore"), data.getCompound("Version").getString("Name"),
                icon, Files.exists(folder.resolve("session.lock.held")));
    }

    public boolean levelExists(String id) {
        return Files.isDirectory(baseDir.resolve(id));
    }

    /**
     * This stub takes no session lock, and close below does nothing, while Minecraft's access
     * locks the world folder until it is closed.
     */
    public LevelStorageAccess createAccess(String id) throws IOException {
        return new LevelStorageAccess(baseDir.resolve(id));
    }

    public record LevelCandidates(List<Path> levels) {
        public boolean isEmpty() {
            return levels.isEmpty();
        }
    }

    public class LevelStorageAccess implements AutoCloseable {
        private final Path levelDirectory;

        LevelStorageAccess(Path levelDirectory) {
            this.levelDirectory = levelDirectory;
        }

        public String getLevelId() {
            return levelDirectory.getFileName().toString();
        }

        public Path getLevelPath(LevelResource resource) {
            return levelDirectory.resolve(resource.id()).normalize();
        }

        public LevelSummary getSummary() throws IOException {
            return readSummary(levelDirectory);
        }

        public void renameLevel(String name) throws IOException {
            Path file = levelDirectory.resolve("level.dat");
            CompoundTag root = NbtIo.readCompressed(file);
            root.getCompound("Data").putString("LevelName", name.trim());
            NbtIo.writeCompressed(root, file);
        }

        /**
         * This stub deletes in one pass with no retries, unlike Minecraft.
         */
        public void deleteLevel() throws IOException {
            try (Stream<Path> files = Files.walk(levelDirectory)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }

        @Override
        public void close() {
        }
    }
}
