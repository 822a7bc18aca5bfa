/*
 * Loading progress of the level-loading screen's chunk map and the fade of its black mask. The
 * mask mixin reports every frame how many chunks inside the spawn circle are fully loaded. While
 * none is, the mask stays clear, so the screen is not blacked out while the server prepares; from
 * the first loaded chunk the mask fades in over FADE_NANOS. A report after more than GAP_NANOS
 * without one belongs to a new loading screen, which starts clear again.
 */
package elvifen.util;

public final class ChunkProgress {
    private static final long FADE_NANOS = 400_000_000L;
    private static final long GAP_NANOS = 1_000_000_000L;

    private static boolean reported;
    private static long lastReportNanos;
    private static boolean fading;
    private static long fadeStartNanos;

    private ChunkProgress() {
    }

    public static void setLoaded(int count) {
        long now = System.nanoTime();
        if (!reported || now - lastReportNanos > GAP_NANOS) {
            fading = false;
        }
        reported = true;
        lastReportNanos = now;
        if (count > 0 && !fading) {
            fading = true;
            fadeStartNanos = now;
        }
    }

    /** Alpha factor of the mask, 0 to 1: 0.5 at 200 ms after the first loaded chunk. */
    public static float fadeIn() {
        if (!fading) {
            return 0.0F;
        }
        return Math.min(1.0F, (System.nanoTime() - fadeStartNanos) / (float) FADE_NANOS);
    }
}
