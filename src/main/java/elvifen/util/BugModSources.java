/*
 * Produces per-mod diagnostic records holding the jar file name, a SHA-512 of the jar bytes,
 * nesting details and an optional homepage from fabric.mod.json. collectAll groups the requested
 * ids by the outermost jar they come from and gives each group its own Collector on a small daemon
 * pool, so a jar shared by several ids is opened and hashed once per group. A Collector resolves
 * each id to an Archive, reading nested jars out of their parent into memory, and caches archives,
 * hashes and results until it is closed. Any id whose work fails is reported as unavailable, and
 * the rest of the batch still completes.
 */
package elvifen.util;

import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import elvifen.platform.LoaderBridge;

/** Resolves mod containers, including nested jars, and hashes them. */
public final class BugModSources {
    private BugModSources() {
    }

    /** Collects every installed mod with bounded parallel hashing. */
    public static Map<String, Map<String, Object>> collectAll(List<String> ids) {
        // Maps each outermost root id to the requested ids found under it, in first-seen order, so
        // mods living inside the same jar share one worker and one Collector.
        Map<String, List<String>> roots = new LinkedHashMap<>();
        for (String id : ids) {
            String root = id;
            try {
                // Follows parent links at most eight hops; a chain still nested after that is
                // grouped under whatever id was reached last.
                for (int i = 0; i < 8; i++) {
                    var origin = LoaderBridge.getInstance().getModContainer(root).orElseThrow().getOrigin();
                    if (!origin.getKind().toString().equals("NESTED")) {
                        break;
                    }
                    root = origin.getParentModId();
                }
            } catch (Exception | LinkageError error) {
                root = id;
            }
            roots.computeIfAbsent(root, ignored -> new ArrayList<>()).add(id);
        }
        // A quarter of the processors, clamped to between one and three: 2 cores give 1 worker, 8
        // give 2, and 16 or more give 3.
        int workers = Math.min(3, Math.max(1, Runtime.getRuntime().availableProcessors() / 4));
        ExecutorService jobs = Executors.newFixedThreadPool(workers, task -> {
            Thread thread = new Thread(task, "Mod diagnostic hashes");
            // Daemon threads at minimum priority, so hashing never keeps the JVM alive and yields
            // to game threads.
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
        Map<String, Map<String, Object>> results = new LinkedHashMap<>();
        try {
            List<Future<Map<String, Map<String, Object>>>> futures = new ArrayList<>();
            for (List<String> group : roots.values()) {
                futures.add(jobs.submit(() -> {
                    Map<String, Map<String, Object>> out = new LinkedHashMap<>();
                    try (Collector collector = new Collector()) {
                        for (String id : group) {
                            out.put(id, collector.collect(id));
                        }
                    }
                    return out;
                }));
            }
            // Waits for groups in submission order; the first failed group ends the loop, so later
            // groups' results are dropped and their ids come out unavailable.
            for (Future<Map<String, Map<String, Object>>> future : futures) {
                results.putAll(future.get());
            }
        } catch (InterruptedException error) {
            // Restores the interrupt flag so the caller can still see it; ids not yet gathered
            // fall back to unavailable below.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        } finally {
            // shutdownNow also interrupts jobs still running after an early exit from the wait
            // loop.
            jobs.shutdownNow();
        }
        // Rebuilds the result in the caller's order and fills gaps with a fixed unavailable
        // record; an id listed twice appears once.
        Map<String, Map<String, Object>> ordered = new LinkedHashMap<>();
        for (String id : ids) {
            ordered.put(id, results.getOrDefault(id, Map.of("status", "unavailable")));
        }
        return ordered;
    }

    /** Collects or returns a cached result. */
    public static Map<String, Object> collect(String id, Map<String, Map<String, Object>> cache) {
        // The cache belongs to the caller, and failed ids are cached too, because
        // Collector.collect returns a status record instead of throwing.
        if (cache.containsKey(id)) {
            return cache.get(id);
        }
        // A fresh Collector per call, closed right away, so no archive or hash is shared between
        // calls; only the caller's cache carries over.
        try (Collector collector = new Collector()) {
            Map<String, Object> result = collector.collect(id);
            cache.put(id, result);
            return result;
        }
    }

    /** Keeps each archive open across siblings. */
    public static final class Collector implements AutoCloseable {
        /**
         * Largest nested jar held in memory is 64 MiB; MAX_CACHED caps all nested bytes held by
         * one Collector at twice that.
         */
        private static final int MAX_NESTED = 64 * 1024 * 1024;
        private static final int MAX_CACHED = 2 * MAX_NESTED;
        /**
         * Results per id, archives per id, and archives per normalized root jar path; results
         * survive close, the two archive maps do not.
         */
        private final Map<String, Map<String, Object>> results = new LinkedHashMap<>();
        private final Map<String, Archive> archives = new LinkedHashMap<>();
        private final Map<java.nio.file.Path, Archive> roots = new LinkedHashMap<>();
        /**
         * Running total of nested jar bytes held in memory, checked against MAX_CACHED before each
         * new nested read.
         */
        private int cachedBytes;

        public Map<String, Object> collect(String id) {
            if (results.containsKey(id)) {
                return results.get(id);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            // Registered before any work, so asking for the same id again returns this same map,
            // even one that ended partly filled after a failure.
            results.put(id, result);
            try {
                var origin = LoaderBridge.getInstance().getModContainer(id).orElseThrow().getOrigin();
                boolean nested = origin.getKind().toString().equals("NESTED");
                result.put("nested", nested);
                // Resolved before the filename so that a failure here marks the record unavailable
                // with only the nested flag set.
                Archive archive = archive(id, 0);
                if (nested) {
                    result.put("parent_mod_id", origin.getParentModId());
                }
                // A nested jar's name comes from its location inside the parent, with backslashes
                // normalized; for example META-INF/jars/lib.jar yields lib.jar.
                String file = nested ? origin.getParentSubLocation().replace('\\', '/') : archive.path.getFileName().toString();
                result.put("filename", file.substring(file.lastIndexOf('/') + 1));
                // The hash is stored on the shared Archive, so ids backed by the same jar hash it
                // only once per Collector.
                if (archive.hash == null) {
                    var digest = java.security.MessageDigest.getInstance("SHA-512");
                    try (var input = archive.open()) {
                        byte[] buffer = new byte[65_536];
                        long total = 0;
                        for (int read; (read = input.read(buffer)) != -1; ) {
                            total += read;
                            // Stops once more than 512 MiB has been read; the exception is caught
                            // below and turns the record into status unavailable.
                            if  (total > 512L * 1024 * 1024) {
                                throw new IllegalStateException("Jar exceeds diagnostic hashing limit");
                            }
                            digest.update(buffer, 0, read);
                        }
                    }
                    archive.hash = HexFormat.of().formatHex(digest.digest());
                }
                result.put("sha512", archive.hash);
                try (var input = archive.member("fabric.mod.json")) {
                    // Reads at most 64 KiB of the metadata; a longer file is cut off and usually
                    // fails to parse, which only leaves homepage out.
                    var metadata = JsonParser.parseString(new String(input.readNBytes(65_536), StandardCharsets.UTF_8)).getAsJsonObject();
                    if (metadata.has("contact") && metadata.get("contact").isJsonObject()) {
                        var contact = metadata.getAsJsonObject("contact");
                        if (contact.has("homepage") && contact.get("homepage").isJsonPrimitive()) {
                            result.put("homepage", contact.get("homepage").getAsString());
                        }
                    }
                } catch (Exception metadataAbsent) {
                    // Optional provenance only.
                }
            } catch (Exception | LinkageError error) {
                // Fields already added before the failure stay in the record alongside the status.
                result.put("status", "unavailable");
            }
            return result;
        }

        /**
         * Resolves an id to its Archive, recursing through parents for nested jars; depth counts
         * hops, so a chain deeper than eight parents is rejected.
         */
        private Archive archive(String id, int depth) throws Exception {
            if (depth > 8) {
                throw new IllegalStateException("Nested jar depth exceeds limit");
            }
            // Cached per id, so a parent resolved for one nested child is reused for its siblings.
            if (archives.containsKey(id)) {
                return archives.get(id);
            }
            var origin = LoaderBridge.getInstance().getModContainer(id).orElseThrow().getOrigin();
            Archive archive;
            if (origin.getKind().toString().equals("NESTED")) {
                Archive parent = archive(origin.getParentModId(), depth + 1);
                try (var input = parent.member(origin.getParentSubLocation())) {
                    // Room left under both caps; with 100 MiB already cached the limit is 28 MiB.
                    // One extra byte is requested so an oversized jar is detected without reading
                    // all of it.
                    int limit = Math.min(MAX_NESTED, MAX_CACHED - cachedBytes);
                    byte[] bytes = input.readNBytes(limit + 1);
                    if (bytes.length > limit) {
                        throw new IllegalStateException("Nested jar cache limit reached");
                    }
                    cachedBytes += bytes.length;
                    archive = new Archive(null, bytes);
                }
            } else {
                // One shared archive per normalized jar path.
                var root = origin.getPaths().stream()
                        .filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".jar"))
                        .findFirst()
                        .orElseThrow()
                        .toAbsolutePath()
                        .normalize();
                // Only the first regular file ending in .jar among the origin's paths is used; an
                // origin with no such path throws and the id becomes unavailable.
                archive = roots.get(root);
                if (archive == null) {
                    archive = new Archive(root, null);
                    roots.put(root, archive);
                }
            }
            archives.put(id, archive);
            return archive;
        }

        @Override
        public void close() {
            // Only root archives can hold an open ZipFile; nested archives are plain byte arrays
            // released by clearing the maps, and resetting cachedBytes lets the Collector load
            // again after close.
            for (Archive archive : roots.values()) {
                if (archive.zip != null) {
                    try {
                        archive.zip.close();
                    } catch (Exception ignored) {
                        // Closing is best effort.
                    }
                }
            }
            roots.clear();
            archives.clear();
            cachedBytes = 0;
        }
    }

    /**
     * Either a jar on disk or a jar held in memory: archive() always sets exactly one of path and
     * bytes, and hash is filled lazily by collect.
     */
    private static final class Archive {
        final java.nio.file.Path path;
        final byte[] bytes;
        final java.util.zip.ZipFile zip;
        String hash;

        Archive(java.nio.file.Path path, byte[] bytes) throws Exception {
            this.path = path;
            this.bytes = bytes;
            // A ZipFile is opened only for paths on the default file system; other paths and
            // in-memory jars are scanned as streams in member.
            this.zip = path != null && path.getFileSystem().provider().getScheme().equals("file")
                    ? new java.util.zip.ZipFile(path.toFile())
                    : null;
        }

        java.io.InputStream open() throws Exception {
            return path == null ? new ByteArrayInputStream(bytes) : Files.newInputStream(path);
        }

        /**
         * Returns a stream over one entry; the caller owns it, and closing it also closes the
         * underlying entry stream or ZipInputStream.
         */
        java.io.InputStream member(String name) throws Exception {
            if (zip != null) {
                java.util.zip.ZipEntry entry = zip.getEntry(name);
                if (entry == null) {
                    throw new java.io.IOException("Jar entry not found");
                }
                return zip.getInputStream(entry);
            }
            // Entries are walked in order until the name matches, and the ZipInputStream itself is
            // returned positioned at that entry.
            var zipInput = new java.util.zip.ZipInputStream(open());
            try {
                for (java.util.zip.ZipEntry entry; (entry = zipInput.getNextEntry()) != null; ) {
                    if (entry.getName().equals(name)) {
                        return zipInput;
                    }
                }
            } catch (Exception error) {
                // Closed here because on failure the caller never receives the stream.
                zipInput.close();
                throw error;
            }
            zipInput.close();
            throw new java.io.IOException("Jar entry not found");
        }
    }
}
