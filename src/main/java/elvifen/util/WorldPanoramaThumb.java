/*
 * Supplies small textures of a world's front panorama face, loading them lazily so a list can poll
 * every frame without blocking. get() returns a registered texture id once one is ready; otherwise
 * it records the level as missing or starts a single background load and returns null. The loader
 * thread decodes and downscales the image, then hands it to the client thread through
 * Minecraft.execute, where it is registered and stored in READY. clear() bumps a generation
 * counter so loads started earlier throw away their result, and it releases every registered
 * texture.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import elvifen.compat.Tex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.Nullable;

public final class WorldPanoramaThumb {
    private static final int FRONT_FACE = 0;
    private static final int THUMB_SIZE = 256;

    /**
     * Per-level state: READY holds registered texture ids, PENDING holds levels with a load in
     * flight, and MISSING holds levels with no panorama or a failed read, so get() stops probing
     * them.
     */
    private static final Map<String, ResourceLocation> READY = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();
    private static final Set<String> MISSING = ConcurrentHashMap.newKeySet();
    /**
     * Incremented by clear(); each load captures it, and its client-thread callbacks drop their
     * result if it has changed since.
     */
    private static long generation;

    private WorldPanoramaThumb() {
    }

    public static @Nullable ResourceLocation get(@Nullable String levelId) {
        if (levelId == null || levelId.isEmpty()) return null;
        ResourceLocation ready = READY.get(levelId);
        if (ready != null) return ready;
        // Neither a known failure nor an in-flight load is retried, and MISSING is only emptied by
        // clear().
        if (MISSING.contains(levelId) || PENDING.contains(levelId)) return null;
        if (!WorldPanorama.hasPanorama(levelId)) {
            MISSING.add(levelId);
            return null;
        }
        // add returns false when the level is already marked, so at most one loader thread starts
        // per level.
        if (PENDING.add(levelId)) {
            load(levelId);
        }
        return null;
    }

    public static void clear() {
        // Bumped before anything else so that loader callbacks still queued see a stale request
        // and close their image instead of registering it.
        generation++;
        Minecraft mc = Minecraft.getInstance();
        for (ResourceLocation id : READY.values()) {
            try {
                mc.getTextureManager().release(id);
            } catch (RuntimeException ignored) {
            }
        }
        READY.clear();
        PENDING.clear();
        MISSING.clear();
    }

    private static void load(String levelId) {
        Minecraft mc = Minecraft.getInstance();
        // Captured on the calling thread before the loader starts, so it identifies the generation
        // the request belongs to.
        long request = generation;
        Path face = WorldPanorama.facePath(WorldPanorama.worldDir(levelId), FRONT_FACE);
        Thread loader = new Thread(() -> {
            NativeImage thumb;
            try {
                thumb = readThumbnail(face);
            } catch (IOException | RuntimeException e) {
                mc.execute(() -> {
                    if (request != generation) return;
                    MISSING.add(levelId);
                    PENDING.remove(levelId);
                });
                return;
            }
            // If the task cannot be scheduled, the image is still owned here and must be freed.
            try {
                mc.execute(() -> {
                    // A stale result is only closed; PENDING is left alone because clear() has
                    // already emptied it.
                    if (request != generation) {
                        thumb.close();
                        return;
                    }
                    boolean transferred = false;
                    try {
                        ResourceLocation id = textureId(levelId);
                        DynamicTexture texture = Tex.dynamic("world_panorama_thumb", thumb);
                        // Once the texture has been built it owns thumb, and this flag stops the
                        // finally block from closing the image a second time.
                        transferred = true;
                        try {
                            mc.getTextureManager().register(id, texture);
                        } catch (RuntimeException | Error e) {
                            texture.close();
                            throw e;
                        }
                        READY.put(levelId, id);
                    } finally {
                        if (!transferred) thumb.close();
                        // PENDING is removed on every outcome, so a failed registration leaves the
                        // level neither ready nor missing, and the next get() starts a new load.
                        PENDING.remove(levelId);
                    }
                });
            } catch (RuntimeException | Error e) {
                thumb.close();
                throw e;
            }
        }, "ElviFen world panorama thumbnail");
        // A daemon thread does not keep the JVM running if a read is still going at shutdown.
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Decodes the whole face and scales all of it into a 256x256 image, so the aspect ratio is not
     * kept. The full image is closed by try-with-resources, and thumb is set to null after the
     * hand-off so the finally block frees it only when scaling throws.
     */
    private static NativeImage readThumbnail(Path face) throws IOException {
        NativeImage thumb = null;
        try {
            try (InputStream in = Files.newInputStream(face);
                 NativeImage full = NativeImage.read(in)) {
                thumb = new NativeImage(THUMB_SIZE, THUMB_SIZE, false);
                full.resizeSubRectTo(0, 0, full.getWidth(), full.getHeight(), thumb);
            }
            NativeImage result = thumb;
            thumb = null;
            return result;
        } finally {
            if (thumb != null) thumb.close();
        }
    }

    private static ResourceLocation textureId(String levelId) {
        // Lower-cases the id and replaces every character outside a-z, 0-9, '_', '.' and '-' with
        // '_'. For example, "My World!" becomes "my_world_". The hex hash of the raw id is
        // appended so that ids which sanitize to the same text, such as "A b" and "a_b", are less
        // likely to share a texture.
        String safe = levelId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        return Tex.id("elvifen:world_panorama_thumb/" + safe + "_" + Integer.toHexString(levelId.hashCode()));
    }
}
