/*
 * Drives an eighteen-face-capable sequence of square captures from the player's own view: `begin`
 * saves camera, options and player rotation, then steps through faces 0–11 where 0–5 are world
 * faces and 6–11 repeat the same six orientations in sky-only mode. The render loop must call
 * `frameStarting` before and `frameDone` after each frame, and the caller advances with `nextFace`
 * once `isReady` turns true and `hasNextFace` allows it. Each face waits three frames before a
 * colour screenshot, and the depth request is timed so it lands in that same frame. `finish`
 * undoes every saved setting.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.slf4j.LoggerFactory;

/** Orchestration state for the square world-panorama faces. */
public final class WorldPanoramaCaptureFrame {
    /**
     * Non-null exactly between `begin` and `finish`; `active()` and the per-frame hooks key off
     * it.
     */
    private static Minecraft minecraft;
    private static File dest;
    private static int size;
    private static int oldFov;
    private static boolean oldHideGui;
    private static boolean oldPanoramicMode;
    private static boolean mountedPanoramaMode;
    /**
     * Saved so `finish` can put the player back exactly, including the previous-tick values used
     * for interpolation.
     */
    private static float originalYaw;
    private static float originalPitch;
    private static float originalYawO;
    private static float originalPitchO;

    /**
     * Index of the face being rendered; -1 before the first `nextFace`, so `begin`'s own call
     * moves it to 0.
     */
    private static int face = -1;
    /**
     * Counts down in `frameDone`; the colour capture and the depth request both happen in the
     * frame where it has reached zero.
     */
    private static int warmFrames;
    /**
     * Written from the screenshot callback, hence volatile so the render thread sees it.
     */
    private static volatile boolean ready;
    private static boolean pending;
    private static long startedNs;
    private static PanoramaCamera.Capture perspective;
    private static PanoramaCubeBlend.Batch blend;
    private static int fullSide;
    private static int coreSide;

    private WorldPanoramaCaptureFrame() {
    }

    public static void begin(Minecraft client, File directory, int size) {
        perspective = PanoramaCamera.capture();
        minecraft = client;
        dest = directory;
        LocalPlayer player = client.player;
        originalYaw = player.getYRot();
        originalPitch = player.getXRot();
        PanoramaShaderCapture.beginFog(originalYaw, originalPitch);
        originalYawO = player.yRotO;
        originalPitchO = player.xRotO;
        WorldPanoramaCaptureFrame.size = size;
        fullSide = Math.min(client.getWindow().getWidth(), client.getWindow().getHeight());
        boolean overlap = PanoramaCubeBlend.shadersActive();
        // Example with shaders on and a 1920x1080 window: fullSide 1080, 1080/1.4375 rounds to
        // 751, the margin 329 is odd so coreSide becomes 750. Without shaders it is 1080-16 =
        // 1064.
        coreSide = Math.max(1, overlap ? (int) Math.round(fullSide / 1.4375)
                : fullSide - 16);
        // Keep the margin around the core the same on both sides.
        if (overlap && coreSide > 1) coreSide -= (fullSide - coreSide) & 1;
        // The ratio passed here (1080/750 = 1.44 in the example) is how much wider the rendered
        // face is than the retained core.
        blend = overlap ? PanoramaCubeBlend.begin(directory.toPath(), size, fullSide,
                (double) fullSide / coreSide) : null;
        oldFov = client.options.fov().get();
        oldHideGui = client.options.hideGui;
        oldPanoramicMode = client.gameRenderer.isPanoramicMode();
        mountedPanoramaMode = player.getVehicle() != null;
        startedNs = System.nanoTime();
        client.gameRenderer.setRenderBlockOutline(false);
        client.options.fov().set(90);
        client.options.hideGui = true;         // chat/HUD/selection must never enter a world face
        // Panoramic mode is toggled only while riding a vehicle, and `finish` restores it only
        // under the same condition.
        if (mountedPanoramaMode) client.gameRenderer.setPanoramicMode(true);
        face = -1;
        nextFace();
    }

    public static boolean isReady() {
        return ready;
    }

    public static int face() {
        return face;
    }

    public static boolean active() {
        return minecraft != null;
    }

    /** Non-null only while blend overlap is active. */
    public static PanoramaCubeBlend.Batch blend() {
        return blend;
    }

    /** Retained center fraction of each square face. */
    public static float cropFraction() {
        if (blend != null) return (float) coreSide / fullSide;
        Window window = minecraft.getWindow();
        int side = Math.min(window.getWidth(), window.getHeight());
        // Without blend this recomputes the 16-pixel margin from the live window, e.g. 1064/1080 ≈
        // 0.985.
        return (float) Math.max(1, side - 16) / side;
    }

    /** Field of view used while capturing a face. */
    public static float captureFov() {
        Window window = minecraft.getWindow();
        int side = blend != null ? coreSide
                : Math.max(1, Math.min(window.getWidth(), window.getHeight()) - 16);
        // Chosen so the core square spans 90 degrees: with height 1080 and side 750, atan(1.44) ≈
        // 55.2 degrees, giving about 110.4 degrees for the full frame.
        return (float) Math.toDegrees(2 * Math.atan((double) window.getHeight() / side));
    }

    public static boolean hasNextFace() {
        // Faces 0–11 are captured; once face 11 is current there is nothing left.
        return face < 11;
    }

    public static void frameStarting() {
        if (minecraft != null) PanoramaShaderCapture.nextPass();
        // Depth is requested only for world faces and only on the frame where the warm-up has hit
        // zero and no screenshot is in flight, which is the same frame `frameDone` captures.
        if (minecraft != null && !ready && !pending && warmFrames == 0 && face < 6)
            WorldPanoramaDepth.request(face,
                    dest.toPath().resolve("depth_" + face + ".png"), size);
    }

    public static void nextFace() {
        face++;
        ready = false;
        pending = false;
        // Three throwaway frames let the new orientation settle before anything is captured.
        warmFrames = 3;
        LocalPlayer player = minecraft.player;
        WorldPanoramaCapture.setSkyOnly(face >= 6);
        switch (face % 6) {
            case 0 -> { player.setYRot(originalYaw); player.setXRot(0); }
            case 1 -> { player.setYRot(originalYaw + 90); player.setXRot(0); }
            case 2 -> { player.setYRot(originalYaw + 180); player.setXRot(0); }
            case 3 -> { player.setYRot(originalYaw - 90); player.setXRot(0); }
            case 4 -> { player.setYRot(originalYaw); player.setXRot(-90); }
            case 5 -> { player.setYRot(originalYaw); player.setXRot(90); }
            default -> throw new IllegalStateException("No panorama face " + face);
        }
        // Copying the current rotation into the previous-tick fields stops the renderer
        // interpolating from the last face's direction.
        player.yRotO = player.getYRot();
        player.xRotO = player.getXRot();
    }

    public static void frameDone() {
        // Any depth request not consumed during this frame is dropped so it cannot leak into the
        // next one.
        WorldPanoramaDepth.clearRequest();
        // Post-decrement: starting from 3, the first three calls return and the fourth captures,
        // leaving warmFrames at -1 so no further depth requests are made for this face.
        if (minecraft == null || ready || pending || warmFrames-- > 0) return;
        pending = true;
        String name = (face >= 6 ? "screenshots/sky_" : "screenshots/panorama_") + (face % 6) + ".png";
        WorldPanoramaScreenshot.captureSquare(minecraft.getMainRenderTarget(),
                new File(dest, name).toPath(), size, () -> ready = true);
    }

    public static void finish() {
        if (minecraft == null) return;
        PanoramaShaderCapture.endFog();
        WorldPanoramaDepth.clearRequest();
        WorldPanoramaCapture.setSkyOnly(false);
        Minecraft client = minecraft;
        // Cleared before restoring anything so `active()` is false and the frame hooks stop acting
        // even if a later step throws.
        minecraft = null;
        blend = null;
        LoggerFactory.getLogger("ElviFen panorama").info(
                "World face capture completed in {} ms", (System.nanoTime() - startedNs) / 1_000_000);
        LocalPlayer player = client.player;
        // The player may be gone by now, so rotation is restored only when one still exists.
        if (player != null) {
            player.setYRot(originalYaw);
            player.setXRot(originalPitch);
            player.yRotO = originalYawO;
            player.xRotO = originalPitchO;
        }
        if (perspective != null) {
            perspective.close();
            perspective = null;
        }
        client.gameRenderer.setRenderBlockOutline(true);
        client.options.fov().set(oldFov);
        client.options.hideGui = oldHideGui;
        if (mountedPanoramaMode) client.gameRenderer.setPanoramicMode(oldPanoramicMode);
    }
}
