/*
 * Keeps the latest settings snapshot per mod, taken from config screens a mod registered through
 * track. tick compares the current screen with the one it saw last, capturing the outgoing screen
 * once and the current one at most every 500 ms. capture combines BugSettingsTree models with the
 * labels of visible widgets into pretty-printed JSON and stores it as an attachment-shaped map,
 * which snapshot returns by mod id.
 */
package elvifen.util;

import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import elvifen.compat.Ui;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Captures visible config screens whose owning mod has been registered. */
public final class BugSettingsScreens {
    /**
     * Weak keys let closed screens be garbage collected without any untrack call.
     */
    private static final Map<Screen, String> OWNERS = new WeakHashMap<>();
    /**
     * One entry per mod id; each capture replaces the last, so two screens of the same mod
     * overwrite each other. A concurrent map lets snapshot read while captures happen on another
     * thread.
     */
    private static final Map<String, Map<String, Object>> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * Plain static fields with no synchronization, so tick is meant to run on one thread.
     */
    private static Screen previous;
    private static long capturedAt;

    private BugSettingsScreens() {
    }

    /** Registers the mod that owns a config screen. */
    public static void track(Screen screen, String modId) {
        if (screen != null) {
            OWNERS.put(screen, modId);
        }
    }

    /** Captures on opening/closing and at a bounded live-widget cadence. */
    public static void tick() {
        Screen screen = Ui.current();
        if (previous != screen) {
            // The outgoing screen is captured one last time so edits made just before it closed
            // are kept.
            capture(previous);
            previous = screen;
            // Zero makes the check below capture the new screen at once.
            capturedAt = 0;
        }
        long now = System.currentTimeMillis();
        // For example, after a capture at 1,000 ms, ticks before 1,500 ms skip capturing.
        if (now - capturedAt >= 500) {
            capture(screen);
            capturedAt = now;
        }
    }

    /** Saves one current in-memory representation for the screen's declared owner. */
    public static void capture(Screen screen) {
        if (screen == null) {
            return;
        }
        String owner = OWNERS.get(screen);
        if (owner == null) {
            return;
        }
        try {
            Map<String, Object> result = new LinkedHashMap<>();
            // Capture both the reflected settings model and the visible widget labels.
            Object model = new BugSettingsTree().read(screen);
            if (model != null) {
                result.put("settings_model", model);
            }
            ArrayList<Object> controls = new ArrayList<>();
            // The identity-based seen set keeps a widget reachable along two paths from being
            // listed twice.
            controls(screen, controls, new IdentityHashMap<>(), 0);
            if (!controls.isEmpty()) {
                result.put("visible_controls", controls);
            }
            if (result.isEmpty()) {
                return;
            }
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(result);
            // Cut at 16,000 characters, which can leave the JSON incomplete; the truncated flag
            // records that.
            boolean truncated = json.length() > 16_000;
            json = json.substring(0, Math.min(16_000, json.length()));
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("name", screen.getTitle().getString() + " — settings screen");
            file.put("content", json);
            file.put("truncated", truncated);
            file.put("kind", "screen_settings");
            file.put("captured_at", Instant.now().toString());
            SNAPSHOTS.put(owner, file);
        } catch (Exception | LinkageError ignored) {
            // A failed optional screen capture must not affect the configuration screen.
        }
    }

    /**
     * Depth-first walk that lists non-blank widget labels and, for each child of a container, its
     * settings model; it stops past depth 8 or at 180 entries.
     */
    private static void controls(Object node, List<Object> result, IdentityHashMap<Object, Boolean> seen, int depth) {
        if (node == null || depth > 8 || result.size() >= 180 || seen.put(node, true) != null) {
            return;
        }
        if (node instanceof AbstractWidget widget) {
            String label = widget.getMessage().getString();
            if (!label.isBlank()) {
                result.add(Map.of("label", label));
            }
        }
        if (node instanceof ContainerEventHandler group) {
            for (GuiEventListener child : group.children()) {
                // A new BugSettingsTree per child gives each its own node budget and seen set, so
                // an object shared by several children can be modelled more than once.
                Object model = new BugSettingsTree().read(child);
                if (model != null && result.size() < 180) {
                    result.add(Map.of("model", model));
                }
                controls(child, result, seen, depth + 1);
            }
        }
    }

    /** Returns the latest captured settings snapshot for a mod. */
    public static Map<String, Object> snapshot(String mod) {
        return SNAPSHOTS.get(mod);
    }
}
