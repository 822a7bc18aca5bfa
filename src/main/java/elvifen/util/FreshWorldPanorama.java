/*
 * Runs each world's first panorama capture as a state machine, advanced by repeated hold calls and
 * kept in static fields that clear resets together. A call first waits for lighting, then claims
 * the world's key. It either captures behind the loading screen, or, when a shader pack is active,
 * lets openDeferredScreen show the capture screen and steps through frame faces. Once the files
 * exist it applies the new panorama, retries until WorldPanoramaSwap reports it loaded, waits for
 * the fog, and releases. Every stage is bounded by a deadline measured from startedNs, which each
 * stage change or newly written file moves forward.
 */
package elvifen.util;

import java.lang.ref.WeakReference;

import elvifen.platform.LoaderBridge;
import elvifen.screen.FreshWorldCaptureScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.slf4j.LoggerFactory;

/**
 * Keeps the loading screen up while this world's first panorama is captured.
 * Holds are bounded by a timeout and always release.
 */
public final class FreshWorldPanorama {
    /**
     * Stall limits of 8 and 18 seconds; the longer one applies to shader-pack frame capture.
     */
    private static final long LIMIT_NS = 8_000_000_000L;

    private static final long SHADER_LIMIT_NS = 18_000_000_000L;

    private static ClientLevel level;
    private static String key;
    private static long startedNs;
    private static long captureStartedMs;
    private static int completedFiles;
    private static long lastSwapNs;
    private static boolean swapping;
    private static boolean waitingForFog;
    private static boolean capturePending;
    /**
     * Held weakly so an old level is not kept alive; a new level object restarts the lighting wait
     * clock.
     */
    private static WeakReference<ClientLevel> waitingLevel = new WeakReference<>(null);
    private static long waitingForLightNs;

    /**
     * With a shader pack active, the capture runs frame by frame on the
     * world screen instead of under the loading screen.
     */
    private static boolean frameCaptureRequested;
    private static boolean frameCaptureStarted;
    private static boolean frameCaptureFinished;
    private static boolean deferredScreenPending;

    private FreshWorldPanorama() {
    }

    public static boolean holding() {
        return key != null;
    }

    /**
     * Returns whether the loading screen should stay up for the first
     * panorama capture of the current world.
     */
    public static boolean hold(Minecraft minecraft) {
        // Any missing precondition wipes all state, so a half-finished capture never carries over
        // past these checks.
        if (!WorldPanorama.enabled || !LoadingScreenSettings.captureFreshWorld()
            || minecraft.level == null || minecraft.player == null) {
            clear();
            return false;
        }
        long now = System.nanoTime();
        // No capture is under way yet. The call returns without holding when alignment is armed,
        // holding is not allowed, the key is unknown, or this world already has a panorama.
        if (key == null) {
            if (PanoramaAlign.isArmed()) {
                return false;
            }
            if (!PanoramaCapturePause.canHold(minecraft)) {
                return false;
            }
            String local = WorldPanorama.localKey(minecraft);
            if (local == null || WorldPanorama.hasPanorama(local)) {
                return false;
            }
            // Wait for lighting before beginning the capture, bounded by LIMIT_NS.
            if (!PanoramaCapturePause.lightingReady(minecraft)) {
                if (waitingLevel.get() != minecraft.level) {
                    waitingLevel = new WeakReference<>(minecraft.level);
                    waitingForLightNs = now;
                }
                if (now - waitingForLightNs > LIMIT_NS) {
                    clear();
                    return false;
                }
                return true;
            }
            waitingLevel.clear();
            waitingForLightNs = 0L;
            PanoramaCamera.beginEntry();
            key = local;
            level = minecraft.level;
            startedNs = now;
            capturePending = true;
            // Shader-pack levels capture on the world screen instead.
            if (shaderPackActive()) {
                frameCaptureRequested = true;
                deferredScreenPending = true;
                return false;
            }
            return true;
        }
        // This runs only while files are being written for the same level; captureStartedMs stays
        // 0 until capture begins.
        if (minecraft.level == level && !capturePending && !swapping && captureStartedMs != 0L) {
            // The deadline is for stalls, not total work: each newly written
            // file resets it.
            int progress = WorldPanorama.readyFileCountSince(key, true, captureStartedMs);
            if (progress > completedFiles) {
                completedFiles = progress;
                startedNs = now;
            }
        }
        // Example: outside shader mode, 8 seconds without a new file or a stage change ends the
        // hold.
        if (minecraft.level != level || now - startedNs > timeoutNs()) {
            // On timeout or level change, cancel alignment and release.
            PanoramaAlign.cancel();
            clear();
            return false;
        }
        if (!swapping) {
            if (capturePending) {
                if (!PanoramaCapturePause.ready(minecraft)) {
                    return true;
                }
                capturePending = false;
                // The non-shader path starts its capture in one call, while the shader path falls
                // through to the frame-capture branch below.
                if (!frameCaptureRequested) {
                    captureStartedMs = System.currentTimeMillis();
                    completedFiles = 0;
                    WorldPanorama.capture(minecraft, key);
                    startedNs = System.nanoTime();
                    return true;
                }
            }
            if (frameCaptureRequested && !frameCaptureStarted) {
                // Let the world render normally for two seconds before the
                // shader capture starts.
                if (now - startedNs < 2_000_000_000L) {
                    return true;
                }
                LoggerFactory.getLogger("ElviFen panorama")
                    .info("Starting first-join shader capture");
                captureStartedMs = System.currentTimeMillis();
                completedFiles = 0;
                WorldPanorama.beginFrameCapture(minecraft, key);
                frameCaptureStarted = true;
                return true;
            }
            // Each ready frame advances one face, and the capture is closed only after the last
            // face.
            if (frameCaptureStarted && !frameCaptureFinished) {
                if (!WorldPanoramaCaptureFrame.isReady()) {
                    return true;
                }
                if (WorldPanoramaCaptureFrame.hasNextFace()) {
                    WorldPanoramaCaptureFrame.nextFace();
                    return true;
                }
                WorldPanorama.endFrameCapture(key);
                frameCaptureFinished = true;
            }
            // Only files newer than captureStartedMs count, so an older set from this world cannot
            // end the wait.
            if (!WorldPanorama.filesReadySince(key, true, captureStartedMs)) {
                return true;
            }
            // All files are written: swap the new panorama in.
            PanoramaHover.forceApply(minecraft, key);
            swapping = true;
            startedNs = now;
            lastSwapNs = now;
            return true;
        }
        // Retry the swap every half second until the panorama is loaded.
        if (!WorldPanoramaSwap.isWorldLoaded(key)) {
            // A retry is sent only when no swap is pending and half a second has passed since the
            // last one.
            if (!WorldPanoramaSwap.isPendingSwap() && now - lastSwapNs > 500_000_000L) {
                PanoramaHover.forceApply(minecraft, key);
                lastSwapNs = now;
            }
            return true;
        }
        // Mounted: wait until the fog is ready.
        if (!waitingForFog) {
            // The fog wait gets its own fresh deadline.
            waitingForFog = true;
            startedNs = now;
        }
        if (!PanoramaFog.ready()) {
            return true;
        }
        clear();
        return false;
    }

    private static void clear() {
        if (frameCaptureStarted && !frameCaptureFinished) {
            // Release an unfinished frame capture.
            WorldPanoramaCaptureFrame.finish();
        }
        // Every field returns to its starting value, so the next hold starts over from the
        // lighting wait.
        frameCaptureRequested = false;
        frameCaptureStarted = false;
        frameCaptureFinished = false;
        deferredScreenPending = false;
        level = null;
        key = null;
        waitingLevel.clear();
        waitingForLightNs = 0L;
        startedNs = 0L;
        captureStartedMs = 0L;
        completedFiles = 0;
        lastSwapNs = 0L;
        swapping = false;
        waitingForFog = false;
        capturePending = false;
    }

    private static long timeoutNs() {
        return frameCaptureRequested ? SHADER_LIMIT_NS : LIMIT_NS;
    }

    /**
     * Opens the capture screen requested by a shader-pack first join.
     */
    public static void openDeferredScreen(Minecraft minecraft) {
        // This is one-shot: the flag is cleared before opening, so each request sets the screen
        // once.
        if (!deferredScreenPending) {
            return;
        }
        deferredScreenPending = false;
        minecraft.setScreen(new FreshWorldCaptureScreen());
    }

    /** Whether an Iris shader pack is in use. */
    private static boolean shaderPackActive() {
        if (!LoaderBridge.getInstance().isModLoaded("iris")) {
            return false;
        }
        try {
            // The API is reached by reflection so this class loads without Iris present. Treating
            // a failure as active selects the frame-capture path and the 18-second limit.
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object instance = irisApi.getMethod("getInstance").invoke(null);
            Object active = irisApi.getMethod("isShaderPackInUse").invoke(instance);
            return Boolean.TRUE.equals(active);
        } catch (ReflectiveOperationException error) {
            // If the API cannot be queried, assume a shader pack is active.
            return true;
        }
    }
}
