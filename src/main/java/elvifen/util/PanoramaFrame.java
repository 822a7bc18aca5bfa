/*
 * Keeps a global frame count that next() advances, ticking the panorama camera in the same step.
 * Other code compares current() values to do something at most once per frame.
 */
package elvifen.util;

/**
 * A count of frames, for anything whose motion has to agree with another's.
 */
public final class PanoramaFrame {
    private static long number;

    private PanoramaFrame() {
    }

    /** Advances the frame count and ticks the panorama camera. */
    public static void next() {
        number++;
        PanoramaCamera.tick();
    }

    public static long current() {
        return number;
    }
}
