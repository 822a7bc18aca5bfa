/*
 * Runs the report-a-bug action behind a confirmation screen. Once confirmed, the client thread
 * refreshes settings-screen snapshots and reads the GPU renderer, the OpenGL version and the
 * current loading-screen and elvifen settings. BugDiagnostics.collect then runs off-thread, and its
 * result comes back to the client thread to be placed on the clipboard before the product's
 * tracker page opens in the browser; a failure shows a notice instead.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.GlUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import elvifen.compat.Ui;
import elvifen.platform.LoaderBridge;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Builds redacted diagnostics, copies them to the clipboard and opens the bug tracker. */
public final class BugReportFlow {
    private BugReportFlow() {}

    public static void open(Screen parent, String product) {
        // Both answers first return to parent, so cancelling only closes the prompt.
        Ui.show(new ConfirmScreen(confirmed -> {
            Ui.show(parent);
            if (!confirmed) return;
            // Takes a fresh capture of the now current screen, the parent, so diagnostics see its
            // latest state.
            BugSettingsScreens.tick();
            var mc = Minecraft.getInstance();
            Map<String, Object> gpu = new LinkedHashMap<>();
            // GPU details are read here on the client thread, which holds the GL context, rather
            // than in the async task.
            gpu.put("gpu_renderer", GlUtil.getRenderer());
            gpu.put("driver", GlUtil.getOpenGLVersion());
            Map<String, Object> settings = new LinkedHashMap<>();
            var gson = new Gson();
            settings.put("zalvavik", gson.toJsonTree(LoadingScreenSettings.current()));
            if (LoaderBridge.getInstance().isModLoaded("elvifen")) {
                try {
                    // Reached by reflection, so this class loads even when that config class is
                    // absent; any reflective failure stores a status message instead.
                    Object config = Class.forName("elvifen.config.ElviFenConfigManager").getMethod("get").invoke(null);
                    JsonObject tree = gson.toJsonTree(config).getAsJsonObject();
                    // Drop remembered "last..." entries.
                    for (String key : new ArrayList<>(tree.keySet())) {
                        if (key.startsWith("last")) {
                            tree.remove(key);
                        }
                    }
                    settings.put("elvifen", tree);
                } catch (ReflectiveOperationException | LinkageError error) {
                    settings.put("elvifen", Map.of("status", "Could not capture active settings"));
                }
            }
            // supplyAsync runs on the common pool; whenComplete hands the outcome to mc.execute so
            // screens and the clipboard are touched only on the client thread.
            CompletableFuture.supplyAsync(() -> BugDiagnostics.collect(product, gpu, settings)).whenComplete((payload, error) -> mc.execute(() -> {
                if (error != null) {
                    // Either button on this notice just returns to parent.
                    Ui.show(new ConfirmScreen(ignored -> Ui.show(parent), Component.literal("Couldn't collect diagnostics"), Component.literal("You can still report the issue at bugs.example.")));
                    return;
                }
                mc.keyboardHandler.setClipboard(payload);
                // The product string is appended unencoded as the project query value.
                String url = "https://bugs.example/clipboard?project=" + product;
                Util.getPlatform().openUri(url);
            }));
        }, Component.literal("Report a Bug"), Component.literal("Copy system details, mods, video settings, the latest saved crash and previous log? Review or remove files on the website before adding them to a new or existing report.")));
    }
}
