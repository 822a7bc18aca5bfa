/*
 * Prepares fog from a world's panorama capture and supplies per-frame fog values while the
 * panorama hands over to the live world. prepare() clears all state, bumps the generation, and
 * asks WorldPanoramaSwap to load the depth capture and, when there is one, the sky capture. Their
 * callbacks publish the captured colour array only once every needed part has arrived, and only if
 * no later prepare or reset has happened. ready() turns true at that point. frame() must only be
 * called after that, since it reads the array. It computes the fog edge, which handoff() then
 * reports, from static fields shared across frames.
 */
package elvifen.util;

import net.minecraft.client.Minecraft;

/**
 * Fog parameters for the handoff from a world's panorama to the live world. The
 * fog edge follows the distance the world has actually drawn so far.
 */
public final class PanoramaFog {
    /** The fog edge never comes nearer than this. */
    private static final float MIN_END = 32f;

    private static String preparedKey;
    /**
     * Incremented by every reset(). Load callbacks compare it against the value they captured, to
     * tell whether they are stale.
     */
    private static long preparedGeneration;
    /**
     * The captured values, or null until ready. frame() reads indices 0 to 2 as the fog colour and
     * index 3 as the capture's end distance.
     */
    private static float[] fog;
    private static boolean depthReady;
    private static boolean skyExpected;
    private static boolean skyReady;
    /**
     * -1 means no edge has been computed yet, so the first non-pre-fog frame takes the loaded
     * distance directly.
     */
    private static float end = -1f;
    /**
     * Zero in both timestamps means unset: the first frame() call fills them in.
     */
    private static long animationStartNs;
    private static long previousFrameNs;
    /** Set once a pre-fog frame has been drawn. */
    private static boolean pinnedToFar;

    /** Time the fog takes to ease in from the far bound. */
    private static final long PRE_FOG_NS = 700_000_000L;
    /** Fade-in time of the fog when no pre-fog was drawn. */
    private static final long FADE_IN_NS = 250_000_000L;
    /** Time constant with which the edge chases the loaded distance. */
    private static final float EDGE_TAU = 0.4f;

    private PanoramaFog() {
    }

    /**
     * Prepares the fog for the given world, loading its depth and (if present) sky
     * captures. The fog becomes ready once everything it needs has arrived.
     */
    public static void prepare(Minecraft minecraft, String key) {
        reset();
        LoadingFog.resetScanDirection();
        preparedKey = key;
        // Read after reset() has already bumped the counter, so these callbacks match this
        // preparation only.
        final long generation = preparedGeneration;
        // Returning early leaves fog null, so ready() stays false for a world without a usable
        // capture.
        if (!WorldPanorama.hasDepth(key))
            return;
        final float[] captured = WorldPanorama.fog(key);
        if (captured == null)
            return;
        skyExpected = WorldPanorama.hasSky(key);
        if (skyExpected) {
            // The two loads may finish in either order. Whichever callback runs second publishes
            // the fog.
            WorldPanoramaSwap.loadSky(minecraft, key, () -> {
                if (preparedFor(key, generation)) {
                    skyReady = true;
                    // If the depth arrived first, the fog was waiting on the sky.
                    if (depthReady)
                        PanoramaFog.fog = captured;
                }
            });
        }
        WorldPanoramaSwap.loadDepth(minecraft, key, () -> {
            if (preparedFor(key, generation)) {
                depthReady = true;
                // Wait for the sky backing as well when one is expected.
                if (!skyExpected || skyReady)
                    fog = captured;
            }
        });
    }

    public static boolean preparedFor(String key) {
        return key.equals(preparedKey);
    }

    static long generation() {
        return preparedGeneration;
    }

    static boolean preparedFor(String key, long generation) {
        return generation == preparedGeneration && preparedFor(key);
    }

    /** Clears all state and invalidates callbacks from earlier preparations. */
    public static void reset() {
        // Any callback still pending from an earlier prepare now fails the generation check and
        // does nothing.
        preparedGeneration++;
        preparedKey = null;
        fog = null;
        depthReady = false;
        skyExpected = false;
        skyReady = false;
        end = -1f;
        animationStartNs = 0L;
        previousFrameNs = 0L;
        pinnedToFar = false;
    }

    public static boolean ready() {
        return fog != null;
    }

    /** Whether the pre-fog was drawn and its full duration has passed. */
    public static boolean preFogComplete() {
        // Measured against the last frame's timestamp, so it only advances while frames are being
        // drawn.
        return pinnedToFar && previousFrameNs - animationStartNs >= PRE_FOG_NS;
    }

    public static boolean active() {
        return fog != null && PanoramaAlign.isHandoverAnimating();
    }

    /** Whether the sky capture has been loaded behind the panorama. */
    public static boolean hasSkyBacking() {
        return skyReady;
    }

    /**
     * One frame of the handoff: {@code red, green, blue, fog start, fog end, strength}.
     */
    public static float[] frame(Minecraft minecraft) {
        final long now = System.nanoTime();
        if (animationStartNs == 0L)
            animationStartNs = now;
        final float loaded = loadedDistance(minecraft, fog[3]);
        // The first frame has a zero step. Later steps are capped at 0.25 s, so a stall cannot
        // snap the edge.
        final float dt = previousFrameNs == 0L ? 0f
                : Math.min(0.25f, (now - previousFrameNs) / 1_000_000_000f);
        previousFrameNs = now;

        final float position, alpha;
        if (PanoramaAlign.isPreFogging()) {
            pinnedToFar = true;
            final float t = Math.min(1f, (now - animationStartNs) / (float) PRE_FOG_NS);
            // A smoothstep of t. For example, t = 0.25 gives 0.15625 and t = 0.5 gives 0.5, with
            // zero slope at both ends.
            final float eased = t * t * (3f - 2f * t);
            // Eases in from a far bound toward the loaded distance.
            final float anchor = Math.min(fog[3],
                    Math.max(512f, minecraft.options.getEffectiveRenderDistance() * 64f));
            end = (float) (anchor + ((double) loaded - anchor) * eased);
            position = end;
            alpha = eased;
        } else {
            // Chases the loaded distance exponentially rather than jumping to it.
            end = end < 0f ? loaded : end + (loaded - end) * (1f - (float) Math.exp(-dt / EDGE_TAU));
            position = end;
            // Once a pre-fog frame has been drawn, the strength stays full. Otherwise it ramps
            // linearly over 250 ms.
            alpha = pinnedToFar ? 1f : Math.min(1f, (now - animationStartNs) / (float) FADE_IN_NS);
        }
        // The fog start sits 40% of the edge distance inside it, but at least 16 blocks. An edge
        // at 200 gives a start of 120, and an edge at 30 gives 14.
        final float falloff = Math.max(16f, position * 0.4f);
        return new float[]{fog[0], fog[1], fog[2], position - falloff, position, alpha};
    }

    /** The current fog edge, or -1 before the fog is ready. */
    public static float handoff() {
        return fog != null ? end : -1f;
    }

    /** The distance the world has drawn so far, capped by the capture and render distance. */
    private static float loadedDistance(Minecraft minecraft, float captureEnd) {
        // With a render distance of 12, live is 192. LoadingFog.undrawnDistance receives the
        // smaller of that and the capture end, and its result is floored at 32.
        final float live = Math.max(MIN_END, minecraft.options.getEffectiveRenderDistance() * 16f);
        return Math.max(MIN_END, LoadingFog.undrawnDistance(minecraft, Math.min(captureEnd, live)));
    }
}
