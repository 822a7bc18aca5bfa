/*
 * Gathers a bounded set of local diagnostic files for a bug report: the newest saved crash report,
 * the newest compressed log, options.txt and two optional files under config. Every file goes
 * through add, which applies a per-file and a running total budget, keeps the head of crash
 * reports but the tail of everything else, and redacts the text. The result is an ordered map with
 * a files list of attachment maps and a warnings list of plain-language notes.
 */
package elvifen.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

/** Collects only related fixed local diagnostics and redacts obvious secrets/personal details. */
public final class BugReportFiles {
    /**
     * Per-file cap; TOTAL_LIMIT caps the sum of all attached contents at five files' worth.
     */
    private static final int LIMIT = 96_000;
    private static final int TOTAL_LIMIT = 480_000;
    private BugReportFiles() {}

    /** Adds the latest local log/crash and safe graphics/performance settings. */
    public static Map<String, Object> collect(Path game) {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Map<String, Object>> files = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        out.put("files", files); out.put("warnings", warnings);
        // Only the single most recently modified .txt file is attached; when none exists a warning
        // is added instead.
        Path crash = newest(game.resolve("crash-reports"), ".txt");
        if (crash != null) {
            add(game, crash, "crash", files, warnings);
        } else {
            warnings.add("No saved crash report found.");
        }
        // Only names ending in .log.gz are considered, so an uncompressed log is never picked
        // here.
        Path previous = newest(game.resolve("logs"), ".log.gz");
        if (previous != null) {
            add(game, previous, "previous_log", files, warnings);
        }
        // Attached only if it exists, since add returns silently for a missing file.
        add(game, game.resolve("options.txt"), "video_options", files, warnings);
        for (String name : new String[]{"sodium-options.json", "sodium-mixins.properties"}) {
            Path path = game.resolve("config").resolve(name);
            if (Files.isRegularFile(path)) {
                add(game, path, "settings", files, warnings);
            }
        }
        out.put("note", "Check the crash and log dates.");
        return out;
    }

    /**
     * Returns null when the directory is missing, has no match or can't be listed; symbolic links
     * are never chosen.
     */
    private static Path newest(Path dir, String suffix) {
        if (!Files.isDirectory(dir)) return null;
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.filter(path -> Files.isRegularFile(path) && !Files.isSymbolicLink(path) && path.getFileName().toString().endsWith(suffix))
                .max(Comparator.comparingLong(BugReportFiles::modified)).orElse(null);
        } catch (Exception ignored) { return null; }
    }

    /**
     * An unreadable time counts as 0, which ranks that file oldest.
     */
    private static long modified(Path path) {
        try { return Files.getLastModifiedTime(path).toMillis(); }
        catch (Exception ignored) { return 0L; }
    }

    private static void add(Path game, Path path, String kind, List<Map<String, Object>> files, List<String> warnings) {
        if (!Files.isRegularFile(path) || Files.isSymbolicLink(path)) return;
        // Budget used so far is the character length of already redacted contents, not their byte
        // size.
        int used = files.stream().mapToInt(file -> ((String) file.get("content")).length()).sum();
        // For example after 450,000 used the budget is 30,000; at 480,000 or more the file is
        // skipped with a warning.
        int budget = Math.min(LIMIT, TOTAL_LIMIT - used);
        if (budget <= 0) { warnings.add("Skipped " + path.getFileName() + ": diagnostic size limit reached."); return; }
        try (InputStream raw = Files.newInputStream(path);
             InputStream opened = path.toString().endsWith(".gz") ? new GZIPInputStream(raw) : raw) {
            byte[] bytes; boolean truncated;
            if (kind.equals("crash")) {
                // Crash reports keep their beginning; one extra byte is read to tell whether
                // anything was cut.
                bytes = opened.readNBytes(budget + 1);
                truncated = bytes.length > budget;
                if (truncated) bytes = Arrays.copyOf(bytes, budget);
            } else {
                // Keep only the last LIMIT bytes in a ring buffer, reading at most 8,000,000 bytes.
                byte[] tail = new byte[LIMIT];
                byte[] chunk = new byte[8192];
                int total = 0;
                // Reads at most 8,000,000 decompressed bytes, writing each byte at index total
                // modulo LIMIT so the buffer always holds the last LIMIT bytes read.
                for (int read; total < 8_000_000 && (read = opened.read(chunk, 0, Math.min(chunk.length, 8_000_000 - total))) != -1; total += read) {
                    for (int i = 0; i < read; i++) {
                        tail[(total + i) % LIMIT] = chunk[i];
                    }
                }
                // Copies the last length bytes in order; with 100,000 read and a 96,000 budget,
                // copying starts at ring index 4,000 and wraps after 92,000 bytes.
                int length = Math.min(total, budget);
                bytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    bytes[i] = tail[(Math.max(0, total - length) + i) % LIMIT];
                }
                // Also true when reading stopped at the 8,000,000 cap, since total then exceeds
                // length.
                truncated = total > length;
            }
            String text = new String(bytes, 0, Math.min(bytes.length, LIMIT), StandardCharsets.UTF_8);
            if (kind.equals("video_options")) {
                var private_ = Set.of("lastServer", "lastServerAddress");
                // Drops lines whose key before the first colon is a remembered server entry; lines
                // are rejoined with newlines, so a trailing newline is lost.
                text = text.lines().filter(line -> !private_.contains(line.split(":", 2)[0])).collect(Collectors.joining("\n"));
            }
            Map<String, Object> attachment = new LinkedHashMap<>();
            attachment.put("name", path.getFileName().toString());
            attachment.put("kind", kind);
            // The timestamp comes from the file itself, so the reader can compare crash and log
            // dates.
            attachment.put("modified_at", Files.getLastModifiedTime(path).toInstant().toString());
            attachment.put("truncated", truncated);
            attachment.put("content", redact(text, game));
            files.add(attachment);
        } catch (Exception ignored) { warnings.add("Could not read " + path.getFileName()); }
    }

    /** Redacts local paths, tokens, user folders and addresses, and drops chat and connection lines. */
    public static String redact(String text, Path game) {
        String home = System.getProperty("user.home", "");
        // The game directory is replaced before the home folder, so when it lies inside home the
        // whole longer path becomes one marker; native and forward-slash spellings are both
        // replaced. Empty values are skipped because replacing an empty string would insert the
        // marker between every character.
        for (String value : new String[]{game.toAbsolutePath().toString(), home}) {
            if (!value.isEmpty()) text = text.replace(value, "<local>").replace(value.replace('\\', '/'), "<local>");
        }
        // Whole lines with chat or connection markers are removed; the rest pass four masks:
        // bearer tokens, values after secret-like keys keeping key and separator (password=x
        // becomes password=<redacted>), the folder name after Users or home, and dotted-quad
        // addresses with an optional port.
        text = text.lines()
            .filter(line -> !line.contains("[CHAT]") && !line.contains("System chat:") && !line.contains("Connecting to "))
            .map(line -> line.replaceAll("(?i)Bearer\\s+[A-Za-z0-9._~-]+", "Bearer <redacted>")
                .replaceAll("(?i)(access[_-]?token|authorization|session[_-]?id|password|api[ _-]?key)([\\\"\\s:=]+)[^\\s,\\\"]+", "$1$2<redacted>")
                .replaceAll("(?i)(?:[A-Z]:[\\\\/](?:Users|home)[\\\\/]|/Users/|/home/)[^\\\\/\\s]+", "<user>")
                .replaceAll("\\b(?:\\d{1,3}\\.){3}\\d{1,3}(?::\\d+)?\\b", "<address>"))
            .collect(Collectors.joining("\n"));
        // Lines are always rejoined with a single newline, so CRLF input comes back with LF
        // endings.
        return text;
    }
}
