/*
 * Scopes a motion-blur mod's global state around one panorama capture. Opening a scope builds a
 * field-by-field copy of the mod's config with blur turned off, and snapshots named fields on the
 * level renderer and the mod's shader class; `close` writes them back. Scopes nest per thread
 * through a ThreadLocal stack, and `maskedConfig` hands out the innermost scope's config.
 * Reflection failures are logged and the scope still becomes current.
 */
package elvifen.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-capture scope around Natural Motion Blur's mutable state. It exposes a
 * copy of the configuration with blur disabled and restores the saved
 * renderer and shader fields on close.
 */
public final class WorldPanoramaMotionBlur implements AutoCloseable {
    private static final Logger LOGGER =
            LoggerFactory.getLogger("ElviFen panorama");
    private static final ThreadLocal<WorldPanoramaMotionBlur> CURRENT = new ThreadLocal<>();
    /**
     * The scope that was current on this thread when this one opened; restored on close.
     */
    private final WorldPanoramaMotionBlur previous;
    private final List<SavedField> history = new ArrayList<>();
    /**
     * Stays null when the reflective setup fails before the copy is made, so `maskedConfig` can
     * return null even while a scope is active.
     */
    private Object config;

    private WorldPanoramaMotionBlur(Minecraft minecraft) {
        previous = CURRENT.get();
        try {
            Class<?> configManager = Class.forName("net.natural.motionblur.config.ConfigManager");
            Object saved = configManager.getMethod("getConfig").invoke(null);
            config = saved.getClass().getConstructor().newInstance();
            // Only public instance fields are copied onto a fresh no-argument instance; the saved
            // config object itself is never modified.
            for (Field field : saved.getClass().getFields())
                if (!Modifier.isStatic(field.getModifiers()))
                    field.set(config, field.get(saved));
            saved.getClass().getField("enabled").setBoolean(config, false);
            try {
                // Optional field: absent in some versions of the config, so a missing one is
                // ignored.
                saved.getClass().getField("recordingOverlayEnabled").setBoolean(config, false);
            } catch (NoSuchFieldException ignored) {
            }
            save(minecraft.levelRenderer, minecraft.levelRenderer.getClass(),
                    "prevModelView", "prevProjection", "prevCameraPos",
                    "prevCamX", "prevCamY", "prevCamZ", "previousFrameReady",
                    "scratchModelView", "scratchProjection");
            Class<?> shader = Class.forName("net.natural.motionblur.ShaderManager");
            save(null, shader, "lastNano", "currentFPS", "currentBlur", "sampleAmount",
                    "capturedWorldProjection", "capturedWorldProjectionReady",
                    "frameAllocator", "deferredTemporalBlurApplied", "irisPreDepthCaptured");
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Could not isolate Natural Motion Blur panorama state", exception);
        }
        // Set even after a failure, so `isActive` reflects only that a scope is open.
        CURRENT.set(this);
    }

    public static WorldPanoramaMotionBlur open(Minecraft minecraft) {
        return new WorldPanoramaMotionBlur(minecraft);
    }

    public static boolean isActive() {
        return CURRENT.get() != null;
    }

    public static Object maskedConfig() {
        WorldPanoramaMotionBlur capture = CURRENT.get();
        return capture == null ? null : capture.config;
    }

    private void save(Object owner, Class<?> start, String... names)
            throws IllegalAccessException {
        for (String name : names) {
            // Walks up the superclass chain; the first class declaring the name wins and names
            // found nowhere are skipped without error.
            for (Class<?> type = start; type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(owner);
                    // Matrices and vectors are copied because they can be mutated in place while
                    // the capture runs; the reference alone would not preserve their values.
                    Object copy = value instanceof Matrix4f matrix
                            ? new Matrix4f(matrix)
                            : value instanceof Vector3f vector
                            ? new Vector3f(vector) : null;
                    history.add(new SavedField(owner, field, value, copy));
                    break;
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
    }

    @Override
    public void close() {
        try {
            for (SavedField saved : history) {
                try {
                    // Restores contents into the same object first, so anything else holding that
                    // instance sees the old values too.
                    if (saved.original instanceof Matrix4f matrix)
                        matrix.set((Matrix4f) saved.copy);
                    if (saved.original instanceof Vector3f vector)
                        vector.set((Vector3f) saved.copy);
                    // Final fields cannot be reassigned, so only their in-place contents are
                    // restored.
                    if (!Modifier.isFinal(saved.field.getModifiers()))
                        saved.field.set(saved.owner, saved.original);
                } catch (ReflectiveOperationException exception) {
                    LOGGER.warn("Could not restore Natural Motion Blur field {}",
                            saved.field.getName(), exception);
                }
            }
        } finally {
            // Pops this scope, restoring the outer one or clearing the slot so no thread-local
            // entry lingers.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    private record SavedField(Object owner, Field field,
            Object original, Object copy) {
    }
}
