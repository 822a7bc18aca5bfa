/*
 * Chooses, once per frame, which world panorama is shown behind the menus and blends it over the
 * vanilla background. update() picks the wanted world in priority order: locked key, then exit
 * capture, then hovered key. It then applies the title-mode rules, eases alpha toward 0 or 1, and
 * swaps the applied panorama through WorldPanoramaSwap when alpha crosses 0.5, where the dim
 * peaks. forceApply(), showExitCapture(), enterTitle() and reset() set that state directly. The
 * same alpha drives the colours returned by swapDimColor() and dimColor().
 */
package elvifen.util;

import elvifen.compat.Ui;
import elvifen.config.LoadingScreenConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

/**
 * Smoothly blends the hovered world's panorama in over the vanilla title
 * background as a loading-screen preview, keeping a panorama applied while the
 * blend is still fading out (so the fade-out doesn't pop the vanilla back).
 */
public final class PanoramaHover {
    /**
     * The exit capture's base dim eases in over this time once its hold starts.
     */
    private static final long EXIT_TITLE_DIM_NS = 600_000_000L;

    /**
     * 0 shows vanilla and 1 shows the world. The applied panorama changes only when alpha crosses
     * 0.5.
     */
    private static float alpha;
    private static long lastNs;
    /**
     * Key of the world panorama currently applied, or null while vanilla is applied.
     */
    private static String currentKey;
    /** While non-null, this world's panorama is shown and held — hovering over
     *  other slots is ignored. */
    private static String lockedKey;
    /** Capture shown on the title after leaving a world, until its hold runs out. */
    private static String exitTitleKey;
    /**
     * Zero means the exit capture's hold has not started yet.
     */
    private static long exitTitleStartNs;

    private PanoramaHover() {
    }

    /** Locks (or unlocks with {@code null}) the world whose panorama is held. */
    public static void setLocked(String key) {
        lockedKey = key;
    }

    /** Instantly shows a world's panorama at full blend (no dissolve) and locks onto it. */
    public static void forceApply(Minecraft minecraft, String key) {
        if (!WorldPanorama.hasPanorama(key)) return;
        lockedKey = key;
        alpha = 1f;
        WorldPanoramaSwap.apply(minecraft, key);
        currentKey = key;
        // Alpha is already full here, so panorama motion can be armed immediately.
        PanoramaAlign.arm(key);
    }

    /**
     * Shows the capture of the world just left. It stays as the title panorama until
     * its hold time has passed. The capture is remembered before it is applied.
     */
    public static void showExitCapture(Minecraft minecraft, String key) {
        LoadingScreenSettings.rememberCompleted(key);
        forceApply(minecraft, key);
        PanoramaAlign.cancelEntry();
        // The lock is dropped so that only the exit hold keeps this capture up, and update()
        // releases it when the hold runs out.
        lockedKey = null;
        exitTitleKey = key;
        // The hold starts once the title is reached.
        exitTitleStartNs = 0L;
    }

    public static boolean hasExitCapture() {
        return exitTitleKey != null;
    }

    public static String exitCaptureKey() {
        return exitTitleKey;
    }

    /** Starts the hold of the exit capture, if one is shown and not yet started. */
    public static void beginTitleHold() {
        // The hold starts only once, so repeated title visits do not restart it.
        if (exitTitleKey != null && exitTitleStartNs == 0L)
            exitTitleStartNs = System.nanoTime();
    }

    /**
     * Sets up the title's panorama: starts the exit capture's hold if there is one,
     * otherwise cuts to the last world's capture in that mode, or resets to vanilla.
     */
    public static void enterTitle(Minecraft minecraft) {
        if (hasExitCapture()) {
            beginTitleHold();
            return;
        }
        if (LoadingScreenSettings.titleMode() == LoadingScreenConfig.TitlePanorama.LAST_WORLD) {
            String key = LoadingScreenSettings.lastCapture();
            if (key != null) {
                lockedKey = null;
                PanoramaAlign.cancel();
                // The swap is only repeated when another world is applied or this one's panorama
                // is not loaded, which avoids a redundant reload.
                if (!key.equals(currentKey) || !WorldPanoramaSwap.isWorldLoaded(key))
                    WorldPanoramaSwap.apply(minecraft, key);
                currentKey = key;
                alpha = 1f;
                return;
            }
        }
        reset(minecraft);
    }

    /** Restores the vanilla title panorama and clears any lock/blend. */
    public static void reset(Minecraft minecraft) {
        alpha = 0f;
        lastNs = 0L;
        lockedKey = null;
        exitTitleKey = null;
        exitTitleStartNs = 0L;
        PanoramaAlign.cancel();
        // Vanilla is restored only when a world panorama is applied or active, so repeated resets
        // do not re-apply it.
        if (currentKey != null || WorldPanoramaSwap.isWorldActive()) {
            WorldPanoramaSwap.apply(minecraft, null);
            currentKey = null;
        }
    }

    /**
     * Call once per frame. {@code hoverKey} is the hovered world's key (or
     * {@code null} for none); ignored while a world is locked.
     */
    public static void update(Minecraft minecraft, String hoverKey) {
        LoadingScreenSettings.checkCompletedCapture();

        long now = System.nanoTime();
        // Release the exit capture once its hold has run out.
        if (exitTitleKey != null && exitTitleStartNs != 0L
                && now - exitTitleStartNs >= LoadingScreenSettings.holdSeconds() * 1_000_000_000L) {
            exitTitleKey = null;
            exitTitleStartNs = 0L;
        }

        String desired = lockedKey != null ? lockedKey : exitTitleKey != null ? exitTitleKey : hoverKey;
        // On the title, vanilla mode shows no world panorama unless one is locked.
        Screen screen = Ui.current();
        // The custom title screen is matched by class name, in addition to TitleScreen itself.
        boolean isTitleScreen = screen instanceof TitleScreen
                || screen != null && screen.getClass().getName().equals("elvifen.screen.CustomTitleScreen");
        if (isTitleScreen && lockedKey == null
                && LoadingScreenSettings.titleMode() == LoadingScreenConfig.TitlePanorama.VANILLA)
            desired = null;
        // In LAST_WORLD mode, an empty choice falls back to the last capture.
        if (desired == null && LoadingScreenSettings.titleMode()
                == LoadingScreenConfig.TitlePanorama.LAST_WORLD)
            desired = LoadingScreenSettings.lastCapture();
        // Worlds without a panorama fall back to the vanilla one.
        if (desired != null && !WorldPanorama.hasPanorama(desired)) desired = null;
        // Switching between two worlds fades out first, then in to the new one.
        boolean worldSwitch = currentKey != null && desired != null && !desired.equals(currentKey);
        float target = desired != null && !worldSwitch ? 1f : 0f;

        // The first frame assumes 16 ms. Later steps are capped at 0.1 s.
        float dt = lastNs == 0L ? 0.016f : Math.min(0.1f, (now - lastNs) / 1_000_000_000f);
        lastNs = now;
        // While a swap is pending the blend is held at the cut, unless the locked
        // world is already fully shown.
        if (WorldPanoramaSwap.isPendingSwap()) {
            if (alpha < 1f || lockedKey == null || !lockedKey.equals(currentKey))
                alpha = alpha > 0.5f ? 0.51f : 0.49f;
        } else {
            // At 16 ms this closes about 9.6% of the gap per frame. Alpha snaps to the target
            // within 0.005, so it really reaches 0 or 1.
            alpha += (target - alpha) * Math.min(1f, dt * 6f);
            if (Math.abs(alpha - target) < 0.005f) alpha = target;
        }

        boolean showWorld = alpha > 0.5f;
        // The swap happens on the side of 0.5 that alpha lies on. Removing the world also ends any
        // exit alignment.
        if (showWorld && desired != null && currentKey == null) {
            WorldPanoramaSwap.apply(minecraft, desired);
            currentKey = desired;
        } else if (!showWorld && currentKey != null) {
            WorldPanoramaSwap.apply(minecraft, null);
            currentKey = null;
            PanoramaAlign.endExit();
        }
        // Motion is only meaningful where the panorama is what's on screen.
        PanoramaAlign.arm(alpha >= 1f ? lockedKey : null);
    }

    /** Whether the title blend should keep drawing its panorama layers (even while fading out). */
    public static boolean isBlending() {
        // Stays true while alpha fades toward 0 after currentKey has been cleared.
        return alpha > 0f || currentKey != null;
    }

    /** The frame in which a preview was last drawn, so only one surface draws it per frame. */
    private static long previewDrawnFrame = -1L;

    /** Whether this surface may draw as the single owner for the current frame. */
    public static boolean claimPreviewDraw(Minecraft minecraft) {
        // Only the first caller in a given frame gets true. Every later caller in that frame gets
        // false.
        long frame = PanoramaFrame.current();
        if (frame == previewDrawnFrame) return false;
        previewDrawnFrame = frame;
        return true;
    }

    /** Whether a world panorama is currently applied. */
    public static boolean isWorldShown() {
        return currentKey != null;
    }

    /** Colour of the full-screen dim laid over a swap; peaks mid-dissolve. */
    public static int swapDimColor() {
        // Black with alpha scaled by dim. Alpha 0.5 gives 255, and alpha 0.25 gives dim 0.5 and an
        // alpha byte of 127.
        float dim = 1f - Math.abs(2f * alpha - 1f);  // peaks mid-dissolve, zero at either end
        return (int) (dim * 255f) << 24;
    }

    /**
     * Colour of the dim over the panorama. While the exit capture is shown, its base
     * strength eases in from zero once the hold starts.
     */
    public static int dimColor() {
        // Without an exit capture at alpha 1, the result is 77. At alpha 0.5 it is 77 + 150 = 227.
        // Before the exit hold starts, the base term is 0.
        float dim = 1f - Math.abs(2f * alpha - 1f);
        float exit = 1f;
        if (exitTitleKey != null) {
            float time = exitTitleStartNs == 0L ? 0f
                    : Math.min(1f, (System.nanoTime() - exitTitleStartNs) / (float) EXIT_TITLE_DIM_NS);
            exit = time * time * (3f - 2f * time);
        }
        int start = Math.round(77f * exit + dim * 150f);
        // The cap at 255 only guards the shift, since the sum never exceeds 227.
        return Math.min(255, start) << 24;
    }
}
