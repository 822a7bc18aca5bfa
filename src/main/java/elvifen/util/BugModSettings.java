/*
 * Collects saved settings files for each non-core mod from the game's config directory. Candidates
 * are found once by walking config up to four levels deep, filtered by safe, sorted and capped at
 * 2,000 paths. Each mod then takes at most six files whose path segments match its id or name.
 * Contents are redacted by BugReportFiles and charged against a shared 256,000 budget, reading at
 * most 16,000 bytes per file. A settings-screen snapshot from BugSettingsScreens is added when its
 * redacted text fits what remains.
 */
package elvifen.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public final class BugModSettings {
  private static final Set<String> EXTENSIONS = Set.of("json", "json5", "toml", "properties",
      "yaml", "yml", "cfg", "conf");
  private static final Set<String> CORE = Set.of("elvifen", "zalvavik", "sodium");
  private static final int PER_FILE = 16_000, TOTAL = 256_000;

  private BugModSettings() {}

  /**
   * Lowercases and drops every character outside a-z and 0-9, so "My-Mod" becomes "mymod".
   */
  private static String key(String text) {
    return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
  }

  public static Map<String, Object> collect(Path game, List<Map<String, Object>> mods) {
    Path config = game.resolve("config").toAbsolutePath().normalize();
    List<Path> candidates = new ArrayList<>();
    // A symlinked config directory is skipped entirely. If the walk fails, the paths already added
    // are kept.
    if (Files.isDirectory(config) && !Files.isSymbolicLink(config)) {
      try (Stream<Path> paths = Files.walk(config, 4, new FileVisitOption[0])) {
        paths.filter(path -> safe(config, path)).forEach(candidates::add);
      } catch (Exception ignored) {}
      candidates.sort(null);
      if (candidates.size() > 2_000) candidates.subList(2_000, candidates.size()).clear();
    }
    Map<String, Object> results = new LinkedHashMap<>();
    int remaining = TOTAL;
    for (Map<String, Object> mod : mods) {
      String id = (String) mod.get("id");
      if (CORE.contains(id)) continue;
      Map<String, Object> entry = new LinkedHashMap<>();
      List<Map<String, Object>> files = new ArrayList<>();
      List<String> warnings = new ArrayList<>();
      entry.put("files", files);
      entry.put("warnings", warnings);
      String idKey = key(id), nameKey = key(String.valueOf(mod.getOrDefault("name", id)));
      for (Path path : candidates) {
        // Stops at six files per mod, checked before any matching work.
        if (files.size() >= 6 || !matches(config.relativize(path), idKey, nameKey)) continue;
        // Once the budget is used up, the current mod gets a warning and stops scanning. Each
        // later mod gets the same warning on its first matching file.
        if (remaining <= 0) { warnings.add("Settings omitted because the local diagnostic size limit was reached."); break; }
        try {
          int limit = Math.min(PER_FILE, remaining);
          byte[] bytes;
          // Reading one byte past the limit lets the truncated flag be set without reading the
          // whole file.
          try (InputStream stream = Files.newInputStream(path)) { bytes = stream.readNBytes(limit + 1); }
          String text = BugReportFiles.redact(new String(bytes, 0, Math.min(limit, bytes.length), StandardCharsets.UTF_8), game);
          // The budget is reduced by the redacted text length, not by the number of bytes read.
          remaining -= text.length();
          Map<String, Object> file = new LinkedHashMap<>();
          file.put("name", config.relativize(path).toString().replace('\\', '/'));
          file.put("kind", "saved_settings");
          file.put("content", text);
          file.put("modified_at", Files.getLastModifiedTime(path).toInstant().toString());
          file.put("truncated", bytes.length > limit);
          files.add(file);
        } catch (Exception ignored) { warnings.add("Could not read a matching settings file."); }
      }
      entry.put("state", files.isEmpty() ? "not_found" : "saved");
      Map<String, Object> screen = BugSettingsScreens.snapshot(id);
      // The snapshot map is copied before its content is replaced. It is added only when the whole
      // redacted text fits in the remaining budget.
      if (screen != null && remaining > 0) {
        Map<String, Object> snapshot = new LinkedHashMap<>(screen);
        String text = BugReportFiles.redact((String) snapshot.get("content"), game);
        if (text.length() <= remaining) {
          snapshot.put("content", text);
          files.add(snapshot);
          remaining -= text.length();
          entry.put("state", "screen");
          entry.put("note", "Captured settings-screen model and visible controls. Saved files are included when found; other pages may expose additional settings.");
        }
      }
      // A mod with neither files nor a snapshot gets this note instead of the screen note.
      if (files.isEmpty()) entry.put("note", "No saved settings found. Open and close this mod's settings screen once.");
      results.put(id, entry);
    }
    return results;
  }

  // Accepts only regular, non-symlinked config files with a known extension and no credential-like name.
  private static boolean safe(Path root, Path path) {
    if (!path.normalize().startsWith(root) || !Files.isRegularFile(path)) return false;
    // Walks up from the file to the config root and rejects the file if any link in that chain is
    // a symlink.
    for (Path current = path; current != null && !current.equals(root); current = current.getParent())
      if (Files.isSymbolicLink(current)) return false;
    String filename = path.getFileName().toString().toLowerCase(Locale.ROOT);
    if (filename.matches(".*(account|credential|password|secret|token|auth).*")) return false;
    int dot = filename.lastIndexOf('.');
    // Requiring dot > 0 rejects names that have only an extension, such as ".json".
    return dot > 0 && EXTENSIONS.contains(filename.substring(dot + 1));
  }

  /**
   * Compares every path segment, with the extension removed from the file name, against the id and
   * name keys. A segment matches when it equals a key or is a key followed by client, common,
   * server, config, options or settings. For example, "MyMod-client.toml" becomes "mymodclient",
   * which matches id key "mymod". Keys shorter than two characters are ignored.
   */
  private static boolean matches(Path relative, String id, String name) {
    for (Path part : relative) {
      String text = part.toString();
      if (part.equals(relative.getFileName())) {
        int dot = text.lastIndexOf('.');
        if (dot > 0) text = text.substring(0, dot);
      }
      String normalized = key(text);
      for (String candidate : new String[] {id, name}) {
        if (candidate.length() < 2) continue;
        if (normalized.equals(candidate)) return true;
        if (normalized.startsWith(candidate) && Set.of("client", "common", "server", "config", "options", "settings")
            .contains(normalized.substring(candidate.length())))
          return true;
      }
    }
    return false;
  }
}
