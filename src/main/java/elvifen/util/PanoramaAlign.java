/*
 * Drives the camera yaw, pitch, FOV and UI alpha as the game moves between a menu panorama and a
 * live world. For entry, arm stores a level key, and repeated holdHandover calls step a static
 * state machine: chunk wait, then pre-fog, then swing. Meanwhile spinFor and pitchFor supply eased
 * angles, and the first spinFor call of a swing fixes its start and duration. For exit,
 * beginWorldExit fades the HUD, startWorldExitCamera starts the world FOV blend, and beginExit
 * with spinFor eases the yaw. All state is static and timed with System.nanoTime; a zero timer
 * means not running, and a NaN angle or FOV means not captured.
 */
package elvifen.util;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Drives the main-menu handover: the player enters at the panorama angle and
 * the camera swings to settle onto their saved view (pitch included) while the
 * UI fades out.
 */
public final class PanoramaAlign {

    /**
     * Both swings use yaw 0. Their duration grows linearly with the wrapped angle: 0° takes 800ms,
     * 90° takes 1400ms and 180° takes 2000ms.
     */
    private static final float TARGET_SPIN = 0.0F;
    private static final float SWING_MIN_MS = 800.0F;
    private static final float SWING_MAX_MS = 2000.0F;
    /**
     * The entry fade starts at this FOV and eases to the real one; the exit blend moves toward it.
     */
    private static final float PANORAMA_FOV = 85.0F;

    // Fade-in after arrival.
    private static final long ENTRY_MS = 1200L;
    // HUD fade-out on exit.
    public static final long EXIT_UI_NS = 400_000_000L;
    /**
     * After 2s the pre-fog moves on regardless. A swing that spinFor never stamped in that time
     * ends as stalled.
     */
    private static final long STALL_LIMIT_NS = 2_000_000_000L;
    /**
     * Caps the wait for high-view chunks at 6s.
     */
    private static final long HIGH_VIEW_WAIT_NS = 6_000_000_000L;

    private static final int DIM_ALPHA = 77; // 30% black

    /**
     * Non-null while an entry is pending. It is cleared only when a swing completes or stalls, or
     * on cancel.
     */
    private static String armedKey;
    // Entry state machine: wait for chunks -> pre-fog -> swing.
    private static boolean preFogging;
    private static boolean waitingForChunks;
    private static boolean swinging;
    /**
     * holdStartNs marks when the current phase began, for its timeout. startNs is stamped lazily
     * by the first spinFor call of a swing, so zero means the swing has not started moving.
     */
    private static long holdStartNs;
    private static long startNs;
    private static float from;
    /**
     * Yaw frozen during pre-fog, reused as the swing's start so the view does not jump.
     */
    private static float preFogSpin = Float.NaN;
    // Exit swing state; exitPitch is NaN when no exit swing is running.
    private static float exitPitch = Float.NaN;
    private static float exitVanillaSpinBase = Float.NaN;
    private static float exitSpinDelta;
    private static float exitDurationMs;
    private static long exitSpinStartNs;
    /**
     * The entry swing's wrapped yaw offset, the saved pitch it eases toward, and its duration.
     */
    private static float delta, targetPitch, durationMs;
    /**
     * Start of the 1200ms fade after a completed entry; zero when no fade runs.
     */
    private static long fadeStartNs;
    // Exit is phased: the HUD fades first, then the world camera follows.
    private static long exitWorldStartNs;
    private static long exitHudStartNs;

    /**
     * Last world FOV and the entity it was rendered for. The weak reference does not keep a
     * removed entity alive.
     */
    private static float lastWorldFov = Float.NaN;
    private static WeakReference<Entity> lastFovCamera =
            new WeakReference<>(null);
    /**
     * FOV the exit blend starts from. NaN makes entryFov fall back to the actual FOV.
     */
    private static float exitFromFov = Float.NaN;

    private static boolean hudTintActive;
    private static boolean suppressTint;

    /**
     * Pending arrival check: joinedKey names the level, and arrivalStartNs starts the 3s grace
     * timer.
     */
    private static String joinedKey;
    private static long arrivalStartNs;
    private static final long ARRIVAL_DELAY_NS = 3_000_000_000L;

    private PanoramaAlign() {
    }

    /** Arms the entry handover for the given level; null disarms. */
    public static void arm(String levelId) {
        armedKey = levelId;
        if (levelId != null) {
            // A new world cannot resume the previous world's exit spin.
            exitPitch = Float.NaN;
            joinedKey = levelId;
            arrivalStartNs = 0L;
            // Fog is prepared only once per level, so re-arming the same level does not redo it.
            if (!PanoramaFog.preparedFor(levelId)) {
                PanoramaFog.prepare(Minecraft.getInstance(), levelId);
            }
        }
    }

    /** Evaluates the arrival once player and level have been present for a grace period. */
    public static void checkArrival(Minecraft minecraft) {
        if (joinedKey == null || minecraft.player == null || minecraft.level == null) {
            return;
        }
        long now = System.nanoTime();
        // The first call with both player and level present only stamps the time. The check runs
        // on the first call at least 3s later, and runs once, because joinedKey is then cleared.
        if (arrivalStartNs == 0) {
            arrivalStartNs = now;
            return;
        }
        if (now - arrivalStartNs < ARRIVAL_DELAY_NS) {
            return;
        }
        WorldPanorama.evaluateArrival(minecraft, joinedKey);
        joinedKey = null;
        arrivalStartNs = 0L;
    }

    public static boolean isArmed() {
        return armedKey != null;
    }

    public static boolean isSwinging() {
        return swinging;
    }

    public static boolean isPreFogging() {
        return preFogging;
    }

    /** True while the entry pre-fog or swing is running. */
    public static boolean isHandoverAnimating() {
        return preFogging || swinging;
    }

    public static boolean isCameraTransitionActive() {
        // True during any entry phase and any exit stage, from the HUD fade through the end of the
        // yaw swing.
        return preFogging || swinging || !Float.isNaN(exitPitch)
                || exitHudStartNs != 0L || exitWorldStartNs != 0L;
    }

    /** Starts the exit with the HUD fade; the world camera follows later. */
    public static void beginWorldExit() {
        // The last world FOV is reused only if it was seen for the camera entity now in use.
        exitFromFov = lastFovCamera.get() == Minecraft.getInstance().getCameraEntity()
                ? lastWorldFov : Float.NaN;
        PanoramaCamera.beginExit();
        LoadingFog.cancel();
        PanoramaFog.reset();
        // Stops any unfinished entry fade from still driving entryFov and entryDim.
        fadeStartNs = 0L;
        exitHudStartNs = System.nanoTime();
        exitWorldStartNs = 0L;
    }

    public static void startWorldExitCamera() {
        exitWorldStartNs = System.nanoTime();
    }

    public static boolean exitHudGone() {
        return exitHudStartNs != 0L && System.nanoTime() - exitHudStartNs >= EXIT_UI_NS;
    }

    public static void setHudTintActive(boolean active) {
        hudTintActive = active;
    }

    public static boolean exitWorldReady() {
        // The 1.2s threshold is the same span exitWorldProgress uses for its blend.
        return exitWorldStartNs != 0L && System.nanoTime() - exitWorldStartNs >= 1_200_000_000L;
    }

    /** Eased 0..1 progress of the exit world fade, -1 when no exit is in progress. */
    private static float exitWorldProgress() {
        if (exitWorldStartNs == 0L) {
            return -1.0F;
        }
        // For example, 600ms in gives t 0.5, which eases to 0.5; at 1.2s and beyond it stays at 1.
        return smooth(Math.min(1.0F, (System.nanoTime() - exitWorldStartNs) / 1.2E09F));
    }

    /** Begin following the live panorama without resuming stale spin. */
    public static void beginExit(String captureKey) {
        exitWorldStartNs = 0L;
        // A non-NaN exitPitch switches spinFor and pitchFor into exit mode. The cleared base and
        // timer make the next spinFor call capture the starting yaw afresh.
        exitPitch = WorldPanorama.pitch(captureKey);
        exitVanillaSpinBase = Float.NaN;
        exitSpinStartNs = 0L;
    }

    /** Clears all exit state. */
    public static void endExit() {
        exitWorldStartNs = 0L;
        exitHudStartNs = 0L;
        exitFromFov = Float.NaN;
        exitPitch = Float.NaN;
        exitVanillaSpinBase = Float.NaN;
        exitSpinStartNs = 0L;
    }

    /** 0..1 through the spin, used to time the UI transitions. */
    public static float swingProgress() {
        // Returns 0 until spinFor has stamped the swing's start.
        return swinging && startNs != 0L ? ease() : 0.0F;
    }

    public static void cancel() {
        // cancelEntry already drops the exit yaw swing; this also stops the HUD fade and world FOV
        // stages.
        cancelEntry();
        exitWorldStartNs = 0L;
        exitHudStartNs = 0L;
        exitFromFov = Float.NaN;
    }

    /** Cancels the world-entry state machine without disturbing the exit phase. */
    public static void cancelEntry() {
        PanoramaFog.reset();
        armedKey = null;
        preFogging = waitingForChunks = swinging = false;
        preFogSpin = Float.NaN;
        exitPitch = Float.NaN;
        exitVanillaSpinBase = Float.NaN;
        exitSpinStartNs = 0L;
        startNs = 0L;
        fadeStartNs = 0L;
        joinedKey = null;
        arrivalStartNs = 0L;
    }

    /** Advances the entry state machine; true while the handover still holds. */
    public static boolean holdHandover() {
        if (armedKey == null) {
            return false;
        }
        // Called on every holdHandover call while armed, not only the first.
        PanoramaCamera.beginEntry();

        long now = System.nanoTime();
        // With no phase set, this call picks the first one. Fog ready and chunks ready starts
        // pre-fog. Fog ready but chunks missing waits for chunks. Fog not ready starts the swing
        // directly.
        if (!waitingForChunks && !preFogging && !swinging) {
            // First wait for the high-view chunks, then the pre-fog, then spin.
            holdStartNs = now;
            preFogSpin = Float.NaN;
            targetPitch = WorldPanorama.pitch(armedKey);
            if (PanoramaFog.ready()) {
                waitingForChunks = !LoadingFog.highViewReady(Minecraft.getInstance());
                preFogging = !waitingForChunks;
            } else {
                // Fog is not ready: go straight to the swing.
                swinging = true;
                startNs = 0L;
            }
            return true;
        }
        if (waitingForChunks) {
            // Do not stay hidden indefinitely.
            if (LoadingFog.highViewReady(Minecraft.getInstance())
                    || now - holdStartNs >= HIGH_VIEW_WAIT_NS) {
                waitingForChunks = false;
                preFogging = true;
                holdStartNs = now;
            }
            return true;
        }
        if (preFogging) {
            if (PanoramaFog.preFogComplete() || now - holdStartNs > STALL_LIMIT_NS) {
                preFogging = false;
                swinging = true;
                startNs = 0L;
                holdStartNs = now;
            }
            return true;
        }

        // done needs a stamped swing whose unclamped progress reached 1. stalled means spinFor
        // never stamped it within 2s of the phase starting.
        boolean done = startNs != 0L && elapsed() >= 1.0F;
        boolean stalled = startNs == 0L && now - holdStartNs > STALL_LIMIT_NS;
        if (!done && !stalled) {
            return true;
        }
        // Only a completed entry arms the saved-view fog reveal.
        armedKey = null;
        swinging = false;
        preFogSpin = Float.NaN;
        startNs = 0L;
        // A stalled entry skips the fade-in.
        fadeStartNs = stalled ? 0L : now;
        PanoramaCamera.finishEntry();
        if (!stalled) {
            // Only a completed entry hands the prepared fog to LoadingFog; both outcomes reset
            // PanoramaFog afterwards.
            LoadingFog.arm(PanoramaFog.handoff());
        }
        PanoramaFog.reset();
        // False tells the caller the handover is over. Later calls return false at once, since
        // armedKey is null.
        return false;
    }

    private static float elapsed() {
        // Unclamped fraction of the swing: 700ms into a 1400ms swing gives 0.5, and it keeps
        // growing past 1.
        return (System.nanoTime() - startNs) / 1_000_000.0f / durationMs;
    }

    private static float ease() {
        return smooth(Math.min(1.0f, elapsed()));
    }

    /** Furniture fades out over the first third of the swing. */
    public static float furnitureAlpha() {
        if (!swinging || startNs == 0L) {
            return 1.0f;
        }
        // Reaches zero a third of the way in: elapsed 0.2 gives alpha 0.4.
        return Math.max(0.0f, 1.0f - Math.min(1.0f, elapsed() * 3.0f));
    }

    public static float spinFor(float current) {
        // An exit swing takes priority over any entry phase.
        if (!Float.isNaN(exitPitch)) {
            if (Float.isNaN(exitVanillaSpinBase)) {
                // The first call of an exit captures the start. current 270 wraps to -90, which
                // gives 800 + 90/180*1200 = 1400ms.
                exitVanillaSpinBase = current;
                exitSpinDelta = Mth.wrapDegrees(current - TARGET_SPIN);
                exitDurationMs = SWING_MIN_MS
                        + Math.abs(exitSpinDelta) / 180.0F * (SWING_MAX_MS - SWING_MIN_MS);
                exitSpinStartNs = System.nanoTime();
            }
            float t = Math.min(1.0F, (System.nanoTime() - exitSpinStartNs)
                    / (exitDurationMs * 1_000_000.0F));
            if (t >= 1.0F) {
                endExit();
                return current;
            }
            // Eases from yaw 0 toward the yaw captured on the first call. When the swing finishes,
            // endExit clears the exit state and the live value is returned unchanged.
            return TARGET_SPIN + exitSpinDelta * smooth(t);
        }
        if (preFogging) {
            if (Float.isNaN(preFogSpin)) {
                // The first pre-fog call freezes the yaw; later calls keep returning it.
                preFogSpin = current;
            }
            return preFogSpin;
        }
        if (!swinging) {
            return current;
        }
        if (startNs == 0L) {
            // The first swing call stamps the start. Starting from 90, delta wraps to -90 and the
            // duration is 1400ms, so halfway through the eased progress is 0.5 and the yaw is 45.
            startNs = System.nanoTime();
            from = Float.isNaN(preFogSpin) ? current : preFogSpin;
            delta = Mth.wrapDegrees(TARGET_SPIN - from);
            durationMs = SWING_MIN_MS
                    + Math.abs(delta) / 180.0f * (SWING_MAX_MS - SWING_MIN_MS);
        }
        return from + delta * ease();
    }

    public static float pitchFor(float vanilla) {
        if (!Float.isNaN(exitPitch)) {
            // Shares spinFor's exit timer, so the pitch holds exitPitch until spinFor starts that
            // timer. It then eases to the vanilla pitch over the same duration.
            float t = exitSpinStartNs == 0L ? 0.0F : Math.min(1.0F,
                    (System.nanoTime() - exitSpinStartNs) / (exitDurationMs * 1_000_000.0F));
            return exitPitch + (vanilla - exitPitch) * smooth(t);
        }
        if (swinging && startNs != 0L) {
            // Pitch follows the same eased progress as the yaw, so both reach the saved view
            // together.
            return vanilla + (targetPitch - vanilla) * ease();
        }
        return vanilla;
    }

    /** Eased 0..1 progress of the entry fade, or -1 when not fading. */
    private static float entryProgress() {
        if (fadeStartNs == 0L) {
            return -1.0F;
        }
        // Clears fadeStartNs once 1200ms have passed, so the first late caller ends the fade for
        // every reader.
        long elapsed = (System.nanoTime() - fadeStartNs) / 1_000_000L;
        if (elapsed >= ENTRY_MS) {
            fadeStartNs = 0L;
            return -1.0F;
        }
        return smooth(elapsed / (float) ENTRY_MS);
    }

    // Cubic ease-in-out.
    private static float smooth(float t) {
        // Symmetric around 0.5: t 0.25 gives 0.0625, and t 0.75 gives 1 - 0.5³/2 = 0.9375.
        if (t < 0.5F) {
            return 4.0F * t * t * t;
        }
        float f = -2.0F * t + 2.0F;
        return 1.0F - f * f * f / 2.0F;
    }

    public static float entryFov(float actual) {
        return entryFov(actual, true);
    }

    public static float entryFov(float actual, boolean worldView) {
        // During a panorama capture, the capture's FOV overrides every transition.
        if (WorldPanoramaCapture.isCapturing()) {
            return WorldPanoramaCapture.captureFov();
        }
        if (WorldPanoramaCaptureFrame.active()) {
            return WorldPanoramaCaptureFrame.captureFov();
        }
        float exit = exitWorldProgress();
        if (exit >= 0.0F) {
            // Blend from the last world FOV toward the panorama FOV.
            float from = worldView && !Float.isNaN(exitFromFov) ? exitFromFov : actual;
            // With exitFromFov 70 and eased progress 0.5: 70 + 15*0.5 = 77.5.
            return from + (PANORAMA_FOV - from) * exit;
        }
        // Between the HUD fade and the start of the world stage, the world view holds the last
        // observed world FOV.
        if (worldView && exitHudStartNs != 0L && !Float.isNaN(exitFromFov)) {
            return exitFromFov;
        }
        float t = entryProgress();
        // The entry fade starts at 85 and ends at the actual FOV; with actual 70 and t 0.5 it
        // gives 77.5.
        return t < 0.0F ? actual : PANORAMA_FOV + (actual - PANORAMA_FOV) * t;
    }

    public static void observeWorldFov(float rendered) {
        Minecraft mc = Minecraft.getInstance();
        // Non-finite values and capture frames are ignored, so the last recorded FOV is always a
        // world-view value.
        if (mc.level == null || mc.getCameraEntity() == null || !Float.isFinite(rendered)
                || WorldPanoramaCapture.isCapturing()) {
            return;
        }
        if (WorldPanoramaCaptureFrame.active()) {
            return;
        }
        lastWorldFov = rendered;
        // The reference is only replaced when the camera entity changes.
        if (lastFovCamera.get() != mc.getCameraEntity()) {
            lastFovCamera = new WeakReference<>(mc.getCameraEntity());
        }
    }

    public static float hudShaderAlpha(float alpha) {
        return hudTintActive && !suppressTint ? alpha * hudAlpha() : alpha;
    }

    public static float hudAlpha() {
        // The exit HUD fade wins over the entry fade: 200ms into the 400ms exit gives alpha 0.5.
        // Outside both fades the alpha is 1.
        if (exitHudStartNs != 0L) {
            float t = Math.min(1.0F, (System.nanoTime() - exitHudStartNs)
                    / (float) EXIT_UI_NS);
            return 1.0F - smooth(t);
        }
        float t = entryProgress();
        return t < 0.0F ? 1.0F : t;
    }

    // Scales every ARGB channel by the HUD alpha.
    public static int tint(int argb) {
        if (suppressTint) {
            return argb;
        }
        float a = hudAlpha();
        if (a >= 1.0F) {
            return argb;
        }
        int out = 0;
        // All four bytes, alpha included, are scaled. 0xFF804020 at alpha 0.5 becomes 0x80402010.
        for (int shift = 0; shift < 32; shift += 8) {
            out |= Math.round((argb >>> shift & 0xFF) * a) << shift;
        }
        return out;
    }

    public static void suppressTint(boolean on) {
        suppressTint = on;
    }

    public static int entryDim() {
        float t = entryProgress();
        // Only the alpha byte is set, falling from 77 to 0: t 0.5 gives (int) 38.5 = 38, which is
        // 0x26000000.
        return t < 0.0F ? 0 : (int) ((1.0F - t) * DIM_ALPHA) << 24;
    }
}
