/*
 * Reads a render target back through a reflectively located screenshot library and hands the image
 * to one daemon writer thread, which crops or squares it and publishes it under its final name, or
 * passes it to a blend batch. grab and captureSquare run on the caller's thread and only schedule
 * work. write and writeSquare run on the writer thread, close the image and then report its
 * release to the library. Failures at either stage cancel the blend batch, if any, on the writer
 * thread and are logged instead of thrown. Final files appear through a pending file renamed over
 * the target, retried while the target is locked.
 */
package elvifen.util;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Captures panorama cube faces and writes them to disk on a background thread.
 */
public final class WorldPanoramaScreenshot {
    private static final Logger LOGGER = LoggerFactory.getLogger("ElviFen panorama");
    /**
     * A single-thread executor runs every write, cancel and enqueued job one at a time in
     * submission order; the thread is a daemon, so queued writes never hold the JVM open at exit.
     */
    private static final Executor WRITER = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "ElviFen-panorama-PNG");
        thread.setDaemon(true);
        return thread;
    });

    private WorldPanoramaScreenshot() {}

    /**
     * Lets other classes in the package run work on the writer thread, ordered after any face
     * writes already queued.
     */
    static void enqueue(Runnable job) {
        WRITER.execute(job);
    }

    /** Returns whether one of the fixed names in ElviFen's world directory is being replaced. */
    public static boolean owns(File directory, String fileName) {
        // Matches only panorama_0.png to panorama_5.png and sky_0.png to sky_5.png; a null name
        // returns false before directory is touched, but a null directory with a matching name
        // throws.
        return fileName != null
            && fileName.matches("(?:panorama|sky)_[0-5]\\.png")
            && WorldPanoramaStorage.ownsDirectory(WorldPanorama.baseDir(), directory.toPath());
    }

    public static void grab(File directory, String fileName, RenderTarget render, int vanillaScale) {
        // The face lands in the screenshots subfolder, e.g. directory/screenshots/panorama_3.png.
        Path file = directory.toPath().resolve("screenshots").resolve(fileName);
        // Padding applies only while a capture session is active. crop and fadeTo are read here on
        // the caller's thread, so the later writer job uses the values from when this frame was
        // taken.
        int crop = WorldPanoramaCapture.isCapturing() ? WorldPanoramaCapture.edgePadding() : 0;
        PanoramaCubeBlend.Batch fadeTo = WorldPanoramaCapture.blend();
        try {
            if (legacyIrisLoaded()) {
                NativeImage image = readLegacyFramebuffer(render);
                WRITER.execute(() -> write(image, file, crop, fadeTo));
                return;
            }
            // The library is invoked statically; its image consumer queues the write, and its
            // message consumer cancels the blend and logs. Either may run after this call returns.
            Engine.CAPTURE.invoke(null, render, vanillaScale,
                (Consumer<NativeImage>) image -> WRITER.execute(() -> write(image, file, crop, fadeTo)),
                (Consumer<Component>) message -> {
                    if (fadeTo != null) enqueue(fadeTo::cancel);
                    LOGGER.warn("Panorama readback failed: {}", message.getString());
                });
        } catch (Throwable e) {
            if (fadeTo != null) enqueue(fadeTo::cancel);
            LOGGER.warn("Could not capture panorama face {}", file, e);
        }
    }

    public static boolean legacyIrisLoaded() {
        return false;
    }

    private static NativeImage readLegacyFramebuffer(RenderTarget render) {
        return null;
    }

    /** Captures the given target and writes its centred square as one face. */
    public static void captureSquare(
        RenderTarget render,
        Path file,
        int size,
        Runnable onCaptured
    ) {
        // Unlike grab, the blend comes from the frame-capture state, no edge padding is read and
        // the library is called with scale 1.
        PanoramaCubeBlend.Batch fadeTo = WorldPanoramaCaptureFrame.blend();
        try {
            if (legacyIrisLoaded()) {
                NativeImage image = readLegacyFramebuffer(render);
                WRITER.execute(() -> writeSquare(image, file, size, fadeTo));
                onCaptured.run();
                return;
            }
            Engine.CAPTURE.invoke(null, render, 1,
                (Consumer<NativeImage>) image -> WRITER.execute(() -> writeSquare(image, file, size, fadeTo)),
                (Consumer<Component>) message -> {
                    if (fadeTo != null) enqueue(fadeTo::cancel);
                    LOGGER.warn("Panorama readback failed: {}", message.getString());
                });
            // Runs as soon as the capture call returns, before the writer has saved anything, and
            // is skipped if the call throws.
            onCaptured.run();
        } catch (Throwable e) {
            if (fadeTo != null) enqueue(fadeTo::cancel);
            LOGGER.warn("Could not capture panorama face {}", file, e);
        }
    }

    private static void writeSquare(
        NativeImage image, Path file, int maximumSize, PanoramaCubeBlend.Batch fadeTo
    ) {
        try (image) {
            // With no blend, 16 pixels are trimmed from the shorter side and the centred square is
            // scaled to maximumSize: a 1920×1080 image gives shorter 1064, taken from x 428, y 8.
            // With a blend nothing is trimmed and the face keeps its native size, ignoring
            // maximumSize. Math.max keeps the square at least 1 pixel.
            int edge = fadeTo == null ? 16 : 0;
            int shorter = Math.max(1, Math.min(image.getWidth(), image.getHeight()) - edge);
            int face = fadeTo == null ? maximumSize : shorter;
            try (NativeImage square = new NativeImage(face, face, false)) {
                image.resizeSubRectTo((image.getWidth() - shorter) / 2, (image.getHeight() - shorter) / 2,
                    shorter, shorter, square);
                if (fadeTo == null) writeAtomically(square, file);
                else fadeTo.accept(square, file);
            }
        } catch (Exception e) {
            if (fadeTo != null) fadeTo.cancel();
            LOGGER.warn("Could not save panorama face {}", file, e);
        } finally {
            // Runs after the try-with-resources has closed image, on success or failure, so the
            // library learns the readback image is finished.
            try {
                Engine.RELEASE.invoke(null, image);
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("Could not release panorama readback reservation", e);
            }
        }
    }

    private static void write(
        NativeImage image, Path file, int crop, PanoramaCubeBlend.Batch fadeTo
    ) {
        try (image) {
            // With a blend the uncropped image goes to the batch and crop is ignored.
            if (fadeTo != null) fadeTo.accept(image, file);
            else if (crop == 0) writeAtomically(image, file);
            else {
                // A 1000×800 readback with crop 8 becomes 984×784, copied 1:1 from offset (8, 8)
                // because source and target sizes match.
                try (NativeImage cropped = new NativeImage(
                    image.getWidth() - crop * 2, image.getHeight() - crop * 2, false
                )) {
                    image.resizeSubRectTo(crop, crop, cropped.getWidth(), cropped.getHeight(), cropped);
                    writeAtomically(cropped, file);
                }
            }
        } catch (Exception e) {
            if (fadeTo != null) fadeTo.cancel();
            LOGGER.warn("Could not save panorama face {}", file, e);
        } finally {
            try {
                Engine.RELEASE.invoke(null, image);
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("Could not release panorama readback reservation", e);
            }
        }
    }

    static void writeAtomically(NativeImage image, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // The PNG is written under name + .pending.png first, so the completeness checks in
        // WorldPanoramaStorage never see a half-written file under the final name.
        Path pending = file.resolveSibling(file.getFileName() + ".pending.png");
        image.writeToFile(pending.toFile());
        publish(pending, file);
    }

    /**
     * Same publish path for raw pixels; the image is a square with side edge.
     */
    static void writeAtomically(int[] pixels, int edge, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Path pending = file.resolveSibling(file.getFileName() + ".pending.png");
        PanoramaPng.write(pixels, edge, edge, pending);
        publish(pending, file);
    }

    private static void publish(Path pending, Path file) throws IOException {
        // Tries the rename 40 times, sleeping 25 ms between tries (975 ms in all), only while
        // AccessDeniedException reports the target busy; any other IOException propagates at once.
        // ATOMIC_MOVE is dropped only where the filesystem refuses it.
        for (int attempt = 0;; ++attempt) {
            try {
                try {
                    Files.move(pending, file, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException unsupported) {
                    Files.move(pending, file, StandardCopyOption.REPLACE_EXISTING);
                }
                return;
            } catch (AccessDeniedException busy) {
                if (attempt >= 39) throw busy;
                try {
                    Thread.sleep(25L);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag before turning the interruption into an
                    // IOException, so the caller's failure path runs.
                    Thread.currentThread().interrupt();
                    throw new IOException("Panorama writer interrupted", interrupted);
                }
            }
        }
    }

    /** Reflective access to the screenshot library's readback and release methods. */
    private static final class Engine {
        /**
         * Resolved once, on first use of Engine; if the class or either method is missing, that
         * use throws ExceptionInInitializerError and later uses throw NoClassDefFoundError.
         */
        static final Method CAPTURE;
        static final Method RELEASE;

        static {
            try {
                Class<?> type = Class.forName("obsavel.FastScreenshot");
                CAPTURE = type.getMethod("captureForGrab", RenderTarget.class, int.class,
                    Consumer.class, Consumer.class);
                RELEASE = type.getMethod("savedImageClosed", NativeImage.class);
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
