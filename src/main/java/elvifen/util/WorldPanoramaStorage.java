/*
 * Maps a panorama key to a directory named by the key's SHA-256 hex digest under the VERSION child
 * of a base path, and stores the key in key.txt so ownership can be proven by re-deriving the
 * path. prepareDirectory runs before writing: it creates the tree, checks or writes key.txt and
 * refuses symbolic links on the output names. readDirectory prefers the hashed directory and falls
 * back to an older directly named child, with completeColors requiring six non-empty faces in
 * either. Arrival verdicts are swapped in through a pending file, and keys enumerates complete
 * panoramas in both layouts.
 */
package elvifen.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/** Filesystem ownership and atomic completeness for one saved world panorama. */
public final class WorldPanoramaStorage {
    static final String SERVER_KEY_PREFIX = "";
    static final String REALM_KEY_PREFIX = "";
    private static final String VERSION = "";
    private static final String KEY_FILE = "key.txt";
    private static final String ARRIVAL_FILE = "arrival-state";

    private WorldPanoramaStorage() {}

    /** Derives a fixed-length, path-safe location from any valid panorama identity. */
    public static Path writeDirectory(Path base, String key) {
        // A null key throws here instead of reaching the hash.
        Objects.requireNonNull(key, "panorama key");
        try {
            // The digest is 32 bytes, so the name is always 64 lowercase hex characters whatever
            // the key holds, keeping separators and dots in a key out of the path.
            byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes(StandardCharsets.UTF_8));
            return base.resolve(VERSION).resolve(HexFormat.of().formatHex(hash));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("SHA-256 is unavailable", impossible);
        }
    }

    /// Resolves colours under the same identities and names older writers used.
    public static Path readDirectory(Path base, String key) {
        // The hashed directory wins only when complete and owned, meaning its key.txt hashes back
        // to it; otherwise a complete legacy child is used. When neither qualifies the hashed path
        // is returned anyway, so callers still get the location writers will use.
        Path current = writeDirectory(base, key);
        if (completeColors(current) && ownsDirectory(base, current)) return current;

        Path legacy = legacyDirectory(base, key);
        return legacy != null && completeColors(legacy) ? legacy : current;
    }

    /// Returns the direct child an older release used for the same identity, if it is safe.
    private static Path legacyDirectory(Path base, String key) {
        String legacyKey = key;
        if (key.startsWith(SERVER_KEY_PREFIX)) {
            legacyKey = "server_" + key.substring(SERVER_KEY_PREFIX.length());
        } else if (key.startsWith(REALM_KEY_PREFIX)) {
            legacyKey = "realm_" + key.substring(REALM_KEY_PREFIX.length());
        }

        String name = legacyKey.replaceAll("", "_");
        // Rejects names that would resolve to the base itself or its parent.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) return null;

        Path legacy = base.resolve(name);
        Path absolute = legacy.toAbsolutePath().normalize();
        // The normalized path must sit directly under base; a name whose separators reach deeper
        // or elsewhere gives null.
        return base.toAbsolutePath().normalize().equals(absolute.getParent()) ? legacy : null;
    }

    /** Colours become visible only after every face has its final, non-empty name. */
    public static boolean completeColors(Path directory) {
        try {
            // Checks panorama_0.png to panorama_5.png under screenshots; a missing, non-regular or
            // zero-length file, or an I/O error while reading a size, reports incomplete.
            for (int face = 0; face < 6; face++) {
                Path image = directory.resolve("screenshots").resolve("panorama_" + face + ".png");
                if (!Files.isRegularFile(image) || Files.size(image) == 0L) return false;
            }
            return true;
        } catch (IOException unreadable) {
            return false;
        }
    }

    /// Verifies ownership, creates the directory tree and rejects symbolic links in it.
    public static Path prepareDirectory(Path base, String key) throws IOException {
        Path directory = writeDirectory(base, key);
        // Directories are created level by level so the parent and the hashed directory are each
        // checked for being a link first; base itself is not checked.
        Files.createDirectories(base);
        createDirectory(directory.getParent());
        createDirectory(directory);

        Path identity = directory.resolve(KEY_FILE);
        rejectLink(identity);
        // An existing key.txt must hold exactly this key, otherwise writing stops with an
        // IOException; CREATE_NEW makes a concurrent creator fail rather than overwrite.
        if (Files.exists(identity)) {
            if (!Files.readString(identity, StandardCharsets.UTF_8).equals(key))
                throw new IOException("Panorama identity does not match its directory");
        } else {
            Files.writeString(identity, key, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE_NEW);
        }

        createDirectory(directory.resolve("screenshots"));
        // Refuses, at this moment, any link among the names the panorama writers replace, pending
        // names included.
        for (String name : List.of(
            "", "pitch.txt", "origin.txt", "moved", ARRIVAL_FILE, ARRIVAL_FILE + ".pending")
        ) rejectLink(directory.resolve(name));
        for (int face = 0; face < 6; face++) {
            rejectLink(directory.resolve("depth_" + face + ".png"));
            for (String prefix : List.of("panorama_", "")) {
                Path image = directory.resolve("screenshots").resolve(prefix + face + ".png");
                rejectLink(image);
                // For face 2 this checks screenshots/panorama_2.png and
                // screenshots/panorama_2.png.pending.png, the names the screenshot writer
                // publishes through.
                rejectLink(image.resolveSibling(image.getFileName() + ".pending.png"));
            }
        }
        return directory;
    }

    private static void createDirectory(Path path) throws IOException {
        rejectLink(path);
        Files.createDirectories(path);
    }

    private static void rejectLink(Path path) throws IOException {
        if (Files.isSymbolicLink(path))
            throw new IOException("Panorama output is a symbolic link: " + path);
    }

    public static void clearArrival(Path directory) throws IOException {
        // Missing files are not an error, so clearing twice is harmless.
        Files.deleteIfExists(directory.resolve(ARRIVAL_FILE));
        Files.deleteIfExists(directory.resolve("moved"));
    }

    public static void recordArrival(Path base, String key, boolean usable) throws IOException {
        // Uses prepareDirectory so the same ownership and link checks apply, then writes the
        // verdict to a pending file renamed over arrival-state, atomically where the filesystem
        // allows.
        Path directory = prepareDirectory(base, key);
        Path temporary = directory.resolve(ARRIVAL_FILE + ".pending");
        Files.writeString(temporary, usable ? "usable" : "moved", StandardCharsets.UTF_8);
        try {
            Files.move(temporary, directory.resolve(ARRIVAL_FILE),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException unsupported) {
            Files.move(temporary, directory.resolve(ARRIVAL_FILE), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A recorded arrival verdict outranks the older "moved" marker. */
    public static boolean moved(Path base, String key, Path readDirectory) {
        // A missing or unreadable verdict, or text other than usable or moved, falls through to
        // the marker in readDirectory, which may be the legacy location.
        try {
            String verdict = Files.readString(writeDirectory(base, key).resolve(ARRIVAL_FILE),
                StandardCharsets.UTF_8);
            if (verdict.equals("usable")) return false;
            if (verdict.equals("moved")) return true;
        } catch (IOException ignored) {
        }
        return Files.exists(readDirectory.resolve("moved"));
    }

    /// ElviFen may write indexed or key-hash names only under its own base.
    public static boolean ownsDirectory(Path base, Path directory) {
        Path root = base.toAbsolutePath().normalize();
        Path absolute = directory.toAbsolutePath().normalize();
        // A link is never owned. A direct child of base is accepted on that check alone, which is
        // how legacy directories are owned.
        if (Files.isSymbolicLink(absolute)) return false;
        if (root.equals(absolute.getParent())) return true;
        // Otherwise the directory must sit under the VERSION child, that parent must not be a
        // link, and key.txt must be a regular file whose key hashes back to exactly this path.
        if (!root.resolve(VERSION).equals(absolute.getParent()) || Files.isSymbolicLink(absolute.getParent()))
            return false;
        try {
            if (!Files.isRegularFile(absolute.resolve(KEY_FILE), LinkOption.NOFOLLOW_LINKS)) return false;
            String key = Files.readString(absolute.resolve(KEY_FILE), StandardCharsets.UTF_8);
            return writeDirectory(root, key).equals(absolute);
        } catch (IOException unreadable) {
            return false;
        }
    }

    /// Lists the keys of complete panoramas in both the legacy and the hashed layout.
    public static List<String> keys(Path base) throws IOException {
        // Keeps first-discovery order and drops duplicates across both layouts.
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        if (!Files.isDirectory(base)) return List.of();
        try (Stream<Path> children = Files.list(base)) {
            // Legacy children contribute their folder name as the key, so they only need all six
            // faces.
            children.filter(Files::isDirectory)
                .filter(WorldPanoramaStorage::completeColors)
                .forEach(path -> keys.add(path.getFileName().toString()));
        }

        Path version = base.resolve(VERSION);
        if (Files.isDirectory(version)) {
            try (Stream<Path> children = Files.list(version)) {
                for (Path directory : children.filter(Files::isDirectory).toList()) {
                    try {
                        String key = Files.readString(directory.resolve(KEY_FILE), StandardCharsets.UTF_8);
                        // A hashed directory counts only if its key.txt hashes back to it,
                        // ownership holds and all six faces exist; an unreadable key.txt skips
                        // that directory instead of failing the listing.
                        if (directory.equals(writeDirectory(base, key))
                            && ownsDirectory(base, directory)
                            && completeColors(directory)) keys.add(key);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Returns an unmodifiable copy, so callers cannot change the set.
        return List.copyOf(keys);
    }
}
