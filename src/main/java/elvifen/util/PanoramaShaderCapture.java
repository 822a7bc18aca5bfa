/*
 * Holds static state that shader hooks consult during panorama capture: a fog direction computed
 * from the captured face's yaw and pitch, a nesting depth for fog-colour sections, and a pass
 * counter. The stored direction replaces the caller's only while WorldPanoramaCaptureFrame or
 * WorldPanoramaCapture reports an active capture.
 */
package elvifen.util;

import org.joml.Vector3f;

/**
 * Client marker for shader-specific panorama capture paths. While a capture is
 * running, the fog direction can be replaced by that of the face being captured.
 */
public final class PanoramaShaderCapture {
    private static long pass;
    private static Vector3f fogDirection;
    private static int fogColourDepth;

    private PanoramaShaderCapture() {
    }

    public static void beginFog(float yaw, float pitch) {
        double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
        // A unit view vector. Yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives (-1, 0, 0), and pitch
        // 90 gives (0, -1, 0).
        fogDirection = new Vector3f(
                (float) (-Math.sin(yawRadians) * Math.cos(pitchRadians)),
                (float) -Math.sin(pitchRadians),
                (float) (Math.cos(yawRadians) * Math.cos(pitchRadians)));
    }

    public static void endFog() {
        fogDirection = null;
    }

    public static void beginFogColour() {
        // A counter rather than a flag, so nested sections stay active until the outermost one
        // ends.
        fogColourDepth++;
    }

    public static void endFogColour() {
        fogColourDepth--;
    }

    public static Vector3f fogColourDirection(Vector3f current) {
        // Only replaced inside a beginFogColour/endFogColour section.
        return fogColourDepth > 0 ? fogDirection(current) : current;
    }

    public static Vector3f fogDirection(Vector3f current) {
        // A fresh copy, so the caller cannot change the stored direction.
        return active() && fogDirection != null ? new Vector3f(fogDirection) : current;
    }
    public static boolean active() {
        if (WorldPanoramaCaptureFrame.active())
            return true;
        return WorldPanoramaCapture.isCapturing();
    }

    /** Counter advanced between capture passes. */
    public static void nextPass() {
        pass++;
    }

    public static long pass() {
        return pass;
    }
}
