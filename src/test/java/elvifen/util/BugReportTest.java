/*
 * Builds a game folder of crash reports, logs, options and config files with controlled
 * modification times, then checks what the bug report gathers from it. The first test opens the
 * report flow over a tracked settings screen and confirms it. It then polls the platform's list of
 * opened addresses, running client tasks, until a new entry appears, and parses the JSON report
 * left on the clipboard. The second test calls the collectors and the redactor directly. It covers
 * truncation of large files, removal of secrets and paths, and matching config files to mod ids.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Host;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report-a-bug action on a game folder made here: what it gathers, what it leaves out, and the address it opens. */
class BugReportTest {
    /**
     * JUnit gives each test a new folder, which serves as the game directory read by the report
     * collectors.
     */
    @TempDir
    Path game;

    /**
     * Parent folders are created first. Names ending in .gz are written gzip-compressed. The
     * modification time is then set `minutesAgo` back, which fixes which file is newest: of two
     * crash reports 60 and 10 minutes old, only the 10-minute one is kept.
     */
    private Path write(String name, String text, long minutesAgo) throws Exception {
        Path file = Files.createDirectories(game.resolve(name).getParent()).resolve(game.resolve(name).getFileName());
        if (name.endsWith(".gz")) {
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            Files.writeString(file, text);
        }
        // 60_000 is the number of milliseconds in a minute.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() - minutesAgo * 60_000));
        return file;
    }

    /**
     * Reads one string field from each object in a JSON array, keeping the array's order.
     */
    private static List<String> names(JsonElement files, String field) {
        List<String> names = new ArrayList<>();
        for (JsonElement file : files.getAsJsonArray()) names.add(file.getAsJsonObject().get(field).getAsString());
        return names;
    }

    @Test
    void aConfirmedReportGathersModsFilesAndTheSettingsScreenCopiesThemAndOpensTheTracker() throws Exception {
        write("crash-reports/crash-2024-05-01_10.00.00-client.txt", "---- Minecraft Crash Report ----\nold", 60);
        write("crash-reports/crash-2024-05-02_10.00.00-client.txt", "---- Minecraft Crash Report ----\nnew crash", 10);
        write("logs/2024-05-01-1.log.gz", "old log", 50);
        write("logs/2024-05-02-1.log.gz", "[Render thread/INFO]: loaded from " + game.toAbsolutePath() + "\n[CHAT] <Steve> hi", 5);
        write("logs/latest.log", "current log", 0);
        write("options.txt", "fov:0.5\nlastServer:play.example.net\ngraphicsMode:1", 1);
        write("config/examplemod-client.toml", "leaves = \"fancy\"", 1);
        write("config/sodium-options.json", "{\"quality\": {}}", 1);
        // Gives the host five mod ids, which the report's mod list is expected to repeat in the
        // same order after minecraft.
        Host.start(game, "1.21.1", "neoforge", "elvifen", "zalvavik", "examplemod");
        Minecraft mc = new Minecraft(game.toFile());
        // This screen has a single button whose label must appear in the report once the screen is
        // tracked for examplemod.
        Screen settings = new Screen(Component.literal("Example settings")) {
            @Override
            protected void init() {
                addRenderableWidget(Button.builder(Component.literal("Fancy leaves: On"), button -> {}).bounds(10, 10, 100, 20).build());
            }
        };
        BugSettingsScreens.track(settings, "examplemod");
        mc.setScreen(settings);
        // The size is recorded first, so the wait loop can detect exactly one new opened address,
        // and its index is known.
        int opened = Util.getPlatform().opened().size();

        BugReportFlow.open(settings, "elvifen");
        ConfirmScreen confirm = assertInstanceOf(ConfirmScreen.class, mc.screen);
        // The first child of the confirm screen is taken to be the Yes button. The click lands 1
        // px inside its corner.
        AbstractWidget yes = (AbstractWidget) confirm.children().get(0);
        confirm.mouseClicked(yes.getX() + 1, yes.getY() + 1, 0);
        assertSame(settings, mc.screen);
        // The loop waits up to 20 seconds, sleeping 20 ms each turn and running client tasks so
        // the gathering can finish. If the time runs out, the test fails with the message "no
        // report".
        for (long end = System.currentTimeMillis() + 20_000; Util.getPlatform().opened().size() == opened; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "no report");
            mc.runAllTasks();
        }
        assertEquals("https://bugs.example/clipboard?project=elvifen", Util.getPlatform().opened().get(opened));
        // Opening the address leaves the settings screen in place.
        assertSame(settings, mc.screen);

        JsonObject report = JsonParser.parseString(mc.keyboardHandler.getClipboard()).getAsJsonObject();
        assertEquals("NeoForge", report.getAsJsonObject("minecraft").get("loader").getAsString());
        assertEquals(List.of("minecraft", "neoforge", "elvifen", "zalvavik", "examplemod"), names(report.get("mods"), "id"));
        assertEquals(List.of("minecraft", "neoforge", "elvifen", "zalvavik", "examplemod"), List.copyOf(report.getAsJsonObject("mod_sources").keySet()));
        JsonObject chosen = report.getAsJsonObject("settings");
        assertTrue(chosen.getAsJsonObject("zalvavik").get("showLoadingBar").getAsBoolean());
        assertTrue(chosen.getAsJsonObject("elvifen").has("lightMode"));
        // None of the mod's own settings whose keys start with "last" are copied into the report.
        assertFalse(chosen.getAsJsonObject("elvifen").keySet().stream().anyMatch(key -> key.startsWith("last")));

        JsonObject example = report.getAsJsonObject("mod_settings").getAsJsonObject("examplemod");
        assertEquals("screen", example.get("state").getAsString());
        assertEquals(List.of("examplemod-client.toml", "Example settings — settings screen"), names(example.get("files"), "name"));
        assertTrue(example.getAsJsonArray("files").get(1).getAsJsonObject().get("content").getAsString().contains("Fancy leaves: On"));
        // Only minecraft, neoforge and examplemod get a `mod_settings` entry; elvifen and zalvavik
        // are absent.
        assertEquals(List.of("minecraft", "neoforge", "examplemod"), List.copyOf(report.getAsJsonObject("mod_settings").keySet()));

        JsonObject diagnostics = report.getAsJsonObject("diagnostics");
        JsonArray files = diagnostics.getAsJsonArray("files");
        // Only the newest crash report and the newest rotated log are taken. `latest.log` and the
        // older files are left out, as is the other mod's toml, which already appears under that
        // mod's settings.
        assertEquals(List.of("crash-2024-05-02_10.00.00-client.txt", "2024-05-02-1.log.gz", "options.txt", "sodium-options.json"), names(files, "name"));
        assertEquals(List.of("crash", "previous_log", "video_options", "settings"), names(files, "kind"));
        // The game folder path is replaced with `<local>`, and the chat line is dropped.
        assertEquals("[Render thread/INFO]: loaded from <local>", files.get(1).getAsJsonObject().get("content").getAsString());
        // The last-server line is removed from the options content.
        assertEquals("fov:0.5\ngraphicsMode:1", files.get(2).getAsJsonObject().get("content").getAsString());
        assertEquals(0, diagnostics.getAsJsonArray("warnings").size());
    }

    @Test
    void theGatheringKeepsTheHeadOfACrashTheTailOfALogMatchingSettingsAndRedactsSecrets() throws Exception {
        // An empty folder gives one warning and no files.
        Map<String, Object> empty = BugReportFiles.collect(game);
        assertEquals(List.of("No saved crash report found."), empty.get("warnings"));
        assertEquals(List.of(), empty.get("files"));

        // Both texts are grown past 100,000 characters, so each must be cut: the crash report from
        // its end and the log from its start.
        StringBuilder crash = new StringBuilder("HEAD\n"), log = new StringBuilder();
        while (crash.length() < 100_000) crash.append("at some.Frame(Frame.java:1)\n");
        for (int i = 0; log.length() < 100_000; i++) log.append("line ").append(i).append('\n');
        write("crash-reports/crash.txt", crash.toString(), 1);
        write("logs/big.log.gz", log + "TAIL", 1);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) BugReportFiles.collect(game).get("files");
        String head = (String) files.get(0).get("content"), tail = (String) files.get(1).get("content");
        // The crash keeps its head, is at most 96,000 characters long and is flagged as truncated.
        // The log keeps its tail and loses its first line.
        assertTrue(head.startsWith("HEAD\n") && head.length() <= 96_000 && (Boolean) files.get(0).get("truncated"));
        assertTrue(tail.endsWith("TAIL") && !tail.contains("line 0\n") && (Boolean) files.get(1).get("truncated"));

        String text = String.join("\n", "Bearer abc.DEF-1 sent", "password=hunter2 api_key: k3y", "/home/alice/.minecraft/mods",
                "joined 192.168.1.20:25565", "[CHAT] <Steve> my address", "Connecting to play.example.net, 25565", game.toAbsolutePath() + "/saves");
        // From seven input lines five remain: the chat line and the connecting line are dropped.
        // Secrets become `<redacted>`, the home prefix becomes `<user>`, the host and port become
        // `<address>`, and the game folder becomes `<local>`.
        assertEquals(String.join("\n", "Bearer <redacted> sent", "password=<redacted> api_key: <redacted>", "<user>/.minecraft/mods",
                "joined <address>", "<local>/saves"), BugReportFiles.redact(text, game));

        // For othermod only two files match, one found under a folder whose name differs only in
        // case. The other candidates are not taken. Busy has seven files.
        for (String name : List.of("othermod-client.toml", "OtherMod/common.json5", "othermod/auth-token.json", "othermod.txt",
                "otheraddon.toml", "elvifen.json", "busy/busy.toml", "busy/a.toml", "busy/b.toml", "busy/c.toml", "busy/d.toml", "busy/e.toml", "busy/f.toml"))
            write("config/" + name, "x=1", 1);
        Map<String, Object> settings = BugModSettings.collect(game, List.of(Map.of("id", "othermod", "name", "Other Mod"),
                Map.of("id", "elvifen"), Map.of("id", "busy"), Map.of("id", "absent", "name", "Absent")));
        // Keys keep the input order, without elvifen.
        assertEquals(List.of("othermod", "busy", "absent"), List.copyOf(settings.keySet()));
        assertEquals(List.of("OtherMod/common.json5", "othermod-client.toml"), names(files(settings, "othermod")));
        // Of busy's seven config files, six are kept.
        assertEquals(6, files(settings, "busy").size());
        @SuppressWarnings("unchecked")
        Map<String, Object> absent = (Map<String, Object>) settings.get("absent");
        // A mod with no config files is reported as not_found, with a note asking for its settings
        // screen to be opened once.
        assertEquals("not_found", absent.get("state"));
        assertEquals("No saved settings found. Open and close this mod's settings screen once.", absent.get("note"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> files(Map<String, Object> settings, String mod) {
        return (List<Map<String, Object>>) ((Map<String, Object>) settings.get(mod)).get("files");
    }

    /**
     * Maps each file map to its `name` value, keeping the list's order.
     */
    private static List<Object> names(List<Map<String, Object>> files) {
        return files.stream().map(file -> file.get("name")).toList();
    }
}
