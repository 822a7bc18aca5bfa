/*
 * Holds the active loading-screen config, loaded from zalvavik.json in the config
 * directory, and answers the screen's questions from it. It also remembers which panorama capture
 * completed last. captureStarted stores a pending key, and a later checkCompletedCapture promotes
 * it once WorldPanorama reports its files ready. The key is then written to last-panorama.txt, and
 * lastCapture reads it back lazily, returning it only while that panorama still exists.
 */
package elvifen.util;

import elvifen.config.LoadingScreenConfig;
import elvifen.config.LoadingScreenConfigStore;
import elvifen.platform.LoaderBridge;

/**
 * Current loading-screen settings and the last completed panorama capture.
 */
public final class LoadingScreenSettings {
    /**
     * Evaluated once at class load: when the ksyxis mod id is loaded, both the chunk mask and
     * fresh-world capture are turned off.
     */
    private static final boolean EARLY_WORLD_ENTRY =
            LoaderBridge.getInstance().isModLoaded("ksyxis");

    private static final LoadingScreenConfigStore STORE =
            new LoadingScreenConfigStore(LoaderBridge.getInstance().getConfigDir()
            .resolve("zalvavik.json"));

    private static final java.nio.file.Path LAST_CAPTURE =
            LoaderBridge.getInstance().getConfigDir()
            .resolve("elvifen").resolve("last-panorama.txt");

    /**
     * Replaced only by a successful apply; current() hands out copies, so callers cannot change it
     * in place.
     */
    private static LoadingScreenConfig current = STORE.current();
    private static String lastCapture;
    private static boolean lastCaptureRead;

    private static String pendingKey;
    private static long pendingSince;

    private LoadingScreenSettings() {}

    public static LoadingScreenConfig current() {
        return current.copy();
    }

    public static boolean showBar() {
        return current.showLoadingBar;
    }

    public static boolean showText() {
        return current.showLoadingText;
    }

    public static boolean showChunkMask() {
        return !EARLY_WORLD_ENTRY;
    }

    public static boolean captureFreshWorld() {
        return !EARLY_WORLD_ENTRY;
    }

    public static int barColor(int alpha) {
        // Only the argument's alpha byte is kept and the configured colour is ORed in, so
        // 0x80ABCDEF with a colour of 0x00FF00 gives 0x8000FF00.
        return (alpha & 0xff000000) | current.loadingBarColor;
    }

    public static int holdSeconds() {
        return current.titleHoldSeconds;
    }

    public static float rotationMultiplier() {
        // A percentage of 100 gives 1.0, and 50 gives 0.5.
        return current.panoramaSpeedPercent / 100.0f;
    }

    public static LoadingScreenConfig.TitlePanorama titleMode() {
        return current.titlePanorama;
    }

    public static boolean apply(LoadingScreenConfig draft) {
        // A rejected draft leaves current untouched.
        if (!STORE.apply(draft)) {
            return false;
        }
        current = STORE.current();
        return true;
    }

    /** Edits a copy of the current settings and applies it. */
    public static void change(java.util.function.Consumer<LoadingScreenConfig> edit) {
        LoadingScreenConfig draft = current();
        edit.accept(draft);
        // apply's result is dropped here, so an edit the store rejects is discarded without
        // notice.
        apply(draft);
    }

    public static void captureStarted(String cacheSessionKey, long generation) {
        pendingKey = cacheSessionKey;
        pendingSince = generation;
    }

    /** Remembers the pending capture once its files are ready. */
    public static void checkCompletedCapture() {
        // The pending key is cleared only after the files are ready; until then, every call to
        // lastCapture retries the check.
        if (pendingKey != null
                && WorldPanorama.filesReadySince(pendingKey, false, pendingSince)) {
            rememberCompleted(pendingKey);
            pendingKey = null;
        }
    }

    public static void rememberCompleted(String cacheSessionKey) {
        // Keys with no stored panorama are never remembered.
        if (cacheSessionKey == null
                || !WorldPanorama.hasPanorama(cacheSessionKey)) {
            return;
        }
        try {
            java.nio.file.Files.createDirectories(LAST_CAPTURE.getParent());
            // Write a temporary file first, then move it into place.
            java.nio.file.Path temporary =
                    LAST_CAPTURE.resolveSibling(LAST_CAPTURE.getFileName() + ".tmp");
            java.nio.file.Files.writeString(
                    temporary, cacheSessionKey, java.nio.charset.StandardCharsets.UTF_8);
            java.nio.file.Files.move(
                    temporary, LAST_CAPTURE,
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // Updating the cache here means lastCapture does not reread the file.
            lastCapture = cacheSessionKey;
            lastCaptureRead = true;
        } catch (java.io.IOException error) {
            // On a write failure the cached value is left as it was and only a warning is logged.
            org.slf4j.LoggerFactory.getLogger("zalvavik")
                    .warn("Could not remember the last panorama", error);
        }
    }

    public static String lastCapture() {
        checkCompletedCapture();
        // The file is read at most once, and a read failure leaves lastCapture null.
        if (!lastCaptureRead) {
            lastCaptureRead = true;
            try {
                if (java.nio.file.Files.isRegularFile(LAST_CAPTURE)) {
                    lastCapture = java.nio.file.Files.readString(
                            LAST_CAPTURE, java.nio.charset.StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException ignored) {
                // No panorama is remembered.
            }
        }
        // A remembered key whose panorama has since disappeared gives null, while the cached value
        // is kept.
        return lastCapture != null && !lastCapture.isEmpty()
                && WorldPanorama.hasPanorama(lastCapture)
                ? lastCapture : null;
    }
}
